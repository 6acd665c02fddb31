/*
 * Runs a two-step bag design flow. It opens a BagEditorFragment with the bag, variation, print
 * area and optional prefs from the launching intent; when that fragment finishes, it shows a
 * BagInfoEditorFragment with the resulting prefs. When the info step finishes, it posts the design
 * to the server under the current user. On a reply it adds the returned design id to the cart and,
 * if that succeeds, moves to the home screen's shopping cart. One loading dialog spans both
 * requests and is dismissed in whichever callback ends the chain.
 */
package com.talmedor.notbag.editor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.talmedor.notbag.MessageDialogFragment;
import com.talmedor.notbag.NotBagActivity;
import com.talmedor.notbag.R;
import com.talmedor.notbag.bag.Bag;
import com.talmedor.notbag.bag.BagVariation;
import com.talmedor.notbag.bag.PrintArea;
import com.talmedor.notbag.bz.BZLog;
import com.talmedor.notbag.editor.fragment.BagEditorFragment;
import com.talmedor.notbag.editor.fragment.BagInfoEditorFragment;
import com.talmedor.notbag.editor.model.Prefs;
import com.talmedor.notbag.home.HomeActivity;
import com.talmedor.notbag.main.AppManager;
import com.talmedor.notbag.main.User;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.AddToCartApi;
import com.talmedor.notbag.network.request.BagDesignPostRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.BagDesignPostResponse;

import org.json.JSONObject;

import java.io.File;

public class BagEditorActivity extends NotBagActivity {

    /**
     * Created once per activity instance by showEditingFragment and reused if that method runs
     * again.
     */
    private BagEditorFragment mBagEditorFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportFragmentManager().addOnBackStackChangedListener(mBackStackChangedListener);

        Intent intent = getIntent();
        Bag bag = intent.getParcelableExtra("bag");
        BagVariation bagVariation = intent.getParcelableExtra("variation");
        PrintArea printArea = intent.getParcelableExtra("printArea");
        // A remix also hands on the design's prefs; a new design has none.
        Prefs prefs = intent.getParcelableExtra("prefs");
        showEditingFragment(bag, bagVariation, printArea, prefs);
    }

    /**
     * Neither the header nor the footer fragment is shown while editing.
     */
    @Override
    protected boolean getShouldShowHeaderFragment() {
        return false;
    }

    @Override
    protected boolean getShouldShowFooterFragment() {
        return false;
    }

    private void showEditingFragment(Bag bag, BagVariation bagVariation, PrintArea printArea, Prefs prefs) {
        if(mBagEditorFragment == null) {
            mBagEditorFragment = BagEditorFragment.newInstance(bag, bagVariation, printArea, prefs);
            mBagEditorFragment.setOnFragmentActionListener(mOnFragmentActionListener);
        }
        showFragment(mBagEditorFragment, true);
    }

    /**
     * Adds one copy of the design.
     */
    private void addToCartFromServer(int bagDesignId) {
        addToCartFromServer(bagDesignId, 1);
    }

    /**
     * Sends the add-to-cart request for a posted design. The loading dialog opened before the post
     * is closed in both callbacks, so it ends here whether the request succeeds or fails.
     */
    private void addToCartFromServer(int bagDesignId, int quantity) {
        AddToCartApi.Request request = new AddToCartApi.Request(new AddToCartApi.Listener() {
            @Override
            public void onSuccess(AddToCartApi.Response parsedResponse) {
                dismissLoadingDialog();
                // A response that parses but reports failure closes the dialog and stays on this
                // screen with the common error message.
                if(parsedResponse.isSuccess()) {
                    showShoppingCart();
                } else {
                    MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
                    messageDialogFragment.setMessage(getString(R.string.common_error));
                    messageDialogFragment.show(getSupportFragmentManager(), "message");
                }
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                dismissLoadingDialog();
                MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
                messageDialogFragment.setMessage(getString(R.string.common_error));
                messageDialogFragment.show(getSupportFragmentManager(), "message");
            }
        });
        request.setBagDesignId(bagDesignId);
        request.setQuantity(quantity);
        NetworkManager.getInstance(this).startRequest(request);
    }

    /**
     * Opens HomeActivity with the shopping cart action and finishes this activity, so going back
     * does not return to the editor.
     */
    private void showShoppingCart() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(HomeActivity.INTENT_CUSTOM_ACTION, HomeActivity.CUSTOM_ACTION_SHOPPING_CART);
        startActivity(intent);
        finish();
    }

    /**
     * Shared by both fragments. onBagEditFinish hands the prefs on to the info step, which
     * registers this same listener, so the info step's finish also comes back here.
     */
    private OnFragmentActionListener mOnFragmentActionListener = new OnFragmentActionListener() {
        @Override
        public void onBagEditFinish(Prefs prefs) {
            BagInfoEditorFragment bagInfoEditorFragment = BagInfoEditorFragment.newInstance(prefs);
            bagInfoEditorFragment.setOnFragmentActionListener(mOnFragmentActionListener);
            showFragment(bagInfoEditorFragment, true);
        }

        @Override
        public void onBagInfoEditFinish(String title, String caption, Prefs prefs) {
            showLoadingDialog();
            BagDesignPostRequest request = new BagDesignPostRequest(
                    new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The design id from the post response is the one added to the cart.
                    BagDesignPostResponse parsedResponse = new BagDesignPostResponse(response);
                    int bagDesignId = parsedResponse.getId();
                    addToCartFromServer(bagDesignId);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a post failure the dialog is closed and the error body is logged; no cart
                    // request follows.
                    dismissLoadingDialog();
                    JSONObject response = ApiErrorResponse
                            .extractJsonObjectFromErrorResponse(error);
                    BZLog.e(response.toString());
                }
            });
            AppManager appManager = AppManager.getInstance(getApplicationContext());
            User user = appManager.getCurrentUser();
            request.setTitle(title);
            request.setCaption(caption);
            // Prefs are sent in their string form, and the design is posted as private and not
            // editable.
            request.setPrefs(prefs.toString());
            request.setUserId(user.getId());
            request.setIsPrivate(true);
            request.setIsEditable(false);
            // An image file is attached only when prefs report an image is set and its file is on
            // this device; a remixed design's photo names a file of the device it was made on.
            if(prefs.isSetImage() && new File(prefs.getImageName()).exists()) {
                request.setImageFile(prefs.getImageName());
            }
            NetworkManager.getInstance(BagEditorActivity.this).startRequest(request);
        }
    };

    /**
     * Callbacks from the editing fragments to this activity. onBagEditFinish comes first, when the
     * design is done; onBagInfoEditFinish follows from the info fragment, which this activity only
     * creates after that first call.
     */
    public static interface OnFragmentActionListener {
        void onBagEditFinish(Prefs prefs);
        void onBagInfoEditFinish(String title, String caption, Prefs prefs);
    }

}
