/*
 * Runs the app's main screen: it swaps fragments in one content frame, reacts to header and footer
 * clicks and to login, registration and detail requests that arrive as EventBus posts, and opens
 * other activities for the cart, wish list, orders, profile and bag creation. Network results come
 * back as events with a waiting, success or failure status, so each flow shows a loading dialog
 * while waiting and dismisses it on either outcome. Facebook sign-in runs as a chain in which each
 * step starts the next: the SDK login, then a Graph request for the profile, then a server login
 * with the stored id and token. The back stack listener keeps the header and footer matched to the
 * fragment on top.
 */
package com.talmedor.notbag.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.talmedor.notbag.MessageDialogFragment;
import com.talmedor.notbag.NotBagActivity;
import com.talmedor.notbag.R;
import com.talmedor.notbag.ToastManager;
import com.talmedor.notbag.advertisement.AdvertisementFragment;
import com.talmedor.notbag.bag.BagDesignDetailFragment;
import com.talmedor.notbag.bag.BagSelectionActivity;
import com.talmedor.notbag.event.FacebookLoginEvent;
import com.talmedor.notbag.event.FooterClickEvent;
import com.talmedor.notbag.event.HeaderClickEvent;
import com.talmedor.notbag.event.NetworkEvent;
import com.talmedor.notbag.event.ShowAdvertisementEvent;
import com.talmedor.notbag.event.ShowBagDesignDetailEvent;
import com.talmedor.notbag.event.UserLoginEvent;
import com.talmedor.notbag.event.UserRegistrationEvent;
import com.talmedor.notbag.event.UserSnsLoginEvent;
import com.talmedor.notbag.login.ForgetPasswordFragment;
import com.talmedor.notbag.login.InstagramLoginDialogFragment;
import com.talmedor.notbag.login.LoginFragment;
import com.talmedor.notbag.login.RegistrationFragment;
import com.talmedor.notbag.main.AppManager;
import com.talmedor.notbag.main.User;
import com.talmedor.notbag.navigation.FooterFragment;
import com.talmedor.notbag.navigation.HeaderFragment;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.UserLoginApi;
import com.talmedor.notbag.network.api.UserLogoutApi;
import com.talmedor.notbag.network.api.UserRegistrationApi;
import com.talmedor.notbag.network.api.UserSnsLoginApi;
import com.talmedor.notbag.network.response.ApiError;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.order.OrderDetailActivity;
import com.talmedor.notbag.profile.ProfileActivity;
import com.talmedor.notbag.tnc.TncFragment;
import com.talmedor.notbag.wishcart.WishCartActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Fragment fields are created on first use and then reused, so each listener is attached only once
 * per fragment.
 */
public class HomeActivity extends NotBagActivity {

    /**
     * Extra key and values read in onCreate. Another component can start this activity with
     * CUSTOM_ACTION set to shopping_cart or order_detail to go straight to the cart or to an
     * order; order_detail also passes order_id.
     */
    public static final String INTENT_CUSTOM_ACTION = "CUSTOM_ACTION";
    public static final String CUSTOM_ACTION_SHOPPING_CART = "shopping_cart";
    public static final String CUSTOM_ACTION_ORDER_DETAIL = "order_detail";

    public static final String INTENT_ORDER_ID = "order_id";

    /**
     * Null until the first Facebook login. Each login replaces it with a new manager, and
     * onActivityResult forwards results to whichever one is current.
     */
    private CallbackManager mFacebookCallbackManager;

    private HomeFragment mHomeFragment;
    private BagDesignFragment mBagDesignFragment;
    private LoginFragment mLoginFragment;
    private RegistrationFragment mRegistrationFragment;
    private ForgetPasswordFragment mForgetPasswordFragment;
    private TncFragment mTncFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is inherited. The onEvent handlers below receive posts only while the activity
        // is registered, because greenrobot EventBus delivers posts to public methods named
        // onEvent, matched by parameter type.
        mShouldRegisterEventBus = true;

        // Home is placed before any custom action is handled, so the cart or order screen opens
        // over it and Back returns to home.
        showHomeFragment();

        // Each later back stack change refreshes the header and shows or hides the footer through
        // mBackStackChangedListener.
        getSupportFragmentManager().addOnBackStackChangedListener(mBackStackChangedListener);

        Intent intent = getIntent();
        if (intent != null) {
            String customAction = intent.getStringExtra(INTENT_CUSTOM_ACTION);
            // An absent or empty action does nothing, and an unknown value fails both checks and
            // is ignored.
            if (!TextUtils.isEmpty(customAction)) {
                if (customAction.equals(CUSTOM_ACTION_SHOPPING_CART)) {
                    showShoppingCart();
                } else if (customAction.equals(CUSTOM_ACTION_ORDER_DETAIL)) {
                    // Without the extra the order id defaults to 0, and the order screen still
                    // opens with that value.
                    int orderId = intent.getIntExtra(INTENT_ORDER_ID, 0);
                    showOrderDetail(orderId);
                }
            }
        }

        Log.i("BUILD", "Version code: 652 | Version name: 1.30.0652");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so coming back from another activity resets the title and the
        // search and cart icons.
        mHeaderFragment.setTitle(getString(R.string.header_home));
        mHeaderFragment.setButtonIcon(HeaderFragment.TYPE_LEFT_ONE, HeaderFragment.ICON_SEARCH);
        mHeaderFragment.setButtonIcon(HeaderFragment.TYPE_RIGHT_ONE, HeaderFragment.ICON_CART);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login results reach this activity and must be passed on, or the LoginManager
        // callback registered in facebookLogin never fires. The callback manager only exists once
        // facebookLogin has run; before that no result is Facebook's.
        if (mFacebookCallbackManager != null) {
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The home fragment is created once and reused. switchViewMode relies on this field being set,
     * which onCreate ensures.
     */
    private void showHomeFragment() {
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
        }
        replaceContentFragment(mHomeFragment, true);
    }



    private void showLoginFragment() {
        if (mLoginFragment == null) {
            mLoginFragment = new LoginFragment();
            mLoginFragment.setListener(mLoginFragmentActionListener);
        }
        replaceContentFragment(mLoginFragment, true);
    }



    private void showRegistrationFragment() {
        if (mRegistrationFragment == null) {
            mRegistrationFragment = new RegistrationFragment();
            mRegistrationFragment.setListener(mRegistrationActionListener);
        }
        replaceContentFragment(mRegistrationFragment, true);
    }

    /**
     * Creates the fragment lazily, as showRegistrationFragment does. Each call also sets all four
     * presets (username, email, social id and social type) before the fragment is placed.
     */
    private void showRegistrationFragmentWithPresetValues(String username, String email, String snsId, int snsType) {
        if (mRegistrationFragment == null) {
            mRegistrationFragment = new RegistrationFragment();
            mRegistrationFragment.setListener(mRegistrationActionListener);
        }

        mRegistrationFragment.setPresetUsername(username);
        mRegistrationFragment.setPresetEmail(email);
        mRegistrationFragment.setPresetSnsId(snsId);
        mRegistrationFragment.setPresetSnsType(snsType);

        replaceContentFragment(mRegistrationFragment, true);
    }

    private void showProfileActivity() {
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }



    private void facebookLogin() {
        // init facebook sdk
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }

        // The callback must be registered before logInWithReadPermissions, because the result
        // returns through onActivityResult into this manager. A success does no work here: it is
        // posted as a FacebookLoginEvent and handled by onEvent(FacebookLoginEvent).
        mFacebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        EventBus.getDefault().post(new FacebookLoginEvent(loginResult));
                    }

                    @Override
                    public void onCancel() {
                        ToastManager.showToast(HomeActivity.this, getString(R.string.login_canceled));
                    }

                    @Override
                    public void onError(FacebookException e) {
                        // Every SDK error shows the same fixed text, and the exception itself is
                        // not displayed.
                        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
                        messageDialogFragment.setMessage("Error");
                        messageDialogFragment.show(getSupportFragmentManager(), "facebook");
                    }
                });

        LoginManager.getInstance()
                .logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /**
     * Asks the Graph API me request for only the id, name and email, using the token that
     * onEvent(FacebookLoginEvent) stored in AppManager. The request runs asynchronously and hands
     * its result to the given callback.
     */
    private void facebookGetUserInfo(GraphRequest.GraphJSONObjectCallback callback) {
        AccessToken accessToken = AppManager.getInstance(this).getFacebookAccessToken();
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, callback);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }

    /**
     * Precondition: AppManager must already hold the Facebook id and token. The Graph callback in
     * onEvent(FacebookLoginEvent) stores them just before calling this method.
     */
    private void facebookLoginFromServer() {
        String facebookId = AppManager.getInstance(this).getFacebookId();
        String facebookToken = AppManager.getInstance(this).getFacebookAccessToken().getToken();

        // Both outcomes become a UserSnsLoginEvent, so onEvent(UserSnsLoginEvent) handles the
        // result on the same path as the waiting status.
        UserSnsLoginApi.Request request = new UserSnsLoginApi.Request(new UserSnsLoginApi.Listener() {
            @Override
            public void onSuccess(UserSnsLoginApi.Response parsedResponse) {
                UserSnsLoginEvent event = new UserSnsLoginEvent(NetworkEvent.STATUS_SUCCESS,
                        parsedResponse);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                UserSnsLoginEvent event = new UserSnsLoginEvent(NetworkEvent.STATUS_FAILURE,
                        errorResponse);
                EventBus.getDefault().post(event);
            }
        });
        request.setSnsId(facebookId);
        request.setSnsToken(facebookToken);
        request.setSnsType(UserSnsLoginApi.SNS_TYPE_FACEBOOK);
        NetworkManager.getInstance(this).startRequest(request);

        // The waiting status is posted right after the request is queued, so the handler shows
        // the loading dialog. Success and failure dismiss it.
        EventBus.getDefault().post(new UserSnsLoginEvent(NetworkEvent.STATUS_WAITING));
    }

    private void showInstagramFragment() {
        // A new instance is made on each click and shown under the tag instagram.
        InstagramLoginDialogFragment dialogFragment = new InstagramLoginDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "instagram");
    }

    //==============================================================================================
    // Back Stack
    //==============================================================================================

    protected FragmentManager.OnBackStackChangedListener mBackStackChangedListener
            = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Reads whichever fragment sits in the content frame after the change, whether it was
            // pushed or popped.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_content_fragment);
            // The header is updated only for a non-null fragment, but mCurrentFragment is set even
            // when the frame is empty. An empty frame hides the footer, because null is never an
            // instance of HomeFragment.
            if (fragment != null) {
                updateHeaderFragment(fragment);
            }
            mCurrentFragment = fragment;

            // Show or hide footer according to current fragment's type
            if (mCurrentFragment instanceof HomeFragment) {
                mFooterFragment.show();
            } else {
                mFooterFragment.hide();
            }
        }
    };

    //==============================================================================================
    // Explore
    //==============================================================================================

    public void onEvent(ShowAdvertisementEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each event builds a new advertisement fragment and shows it under the tag advertisement,
        // so two posts in a row give two instances.
        AdvertisementFragment advertisementFragment = new AdvertisementFragment();
        advertisementFragment.show(fragmentManager, "advertisement");
    }

    //==============================================================================================
    // Header
    //==============================================================================================

    public void onEvent(HeaderClickEvent event) {
        // Only the cart, wish list and back types are handled; any other type is ignored here.
        switch (event.getType()) {
            case HeaderClickEvent.TYPE_CART:
                showShoppingCart();
                break;

            case HeaderClickEvent.TYPE_WISHLIST:
                showWishList();
                break;

            case HeaderClickEvent.TYPE_BACK:
                // Back from the header goes through onBackPressed, so it behaves like the system
                // Back key.
                onBackPressed();
                break;
        }
    }

    private void showShoppingCart() {
        // A logged-out user, meaning AppManager has no current user, gets a message instead of the
        // cart.
        User currentUser = AppManager.getInstance(this).getCurrentUser();
        if (currentUser == null) {
            MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
            messageDialogFragment.setMessage("Please login to view your cart.");
            messageDialogFragment.show(getSupportFragmentManager(), "message");
        } else {
            Intent intent = new Intent(this, WishCartActivity.class);
            // The cart and the wish list open in the same activity, chosen by the mode.
            intent.putExtra("mode", WishCartActivity.MODE_SHOPPING_CART);
            startActivity(intent);
        }
    }

    private void showWishList() {
        // Unlike the cart, the wish list opens with no login check.
        Intent intent = new Intent(this, WishCartActivity.class);
        intent.putExtra("mode", WishCartActivity.MODE_WISH_LIST);
        startActivity(intent);
    }

    private void showOrderDetail(int orderId) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // The id is forwarded under the same order_id key this activity reads, so a value from the
        // launching intent passes through unchanged.
        intent.putExtra(INTENT_ORDER_ID, orderId);
        startActivity(intent);
    }

    private void switchViewMode() {
        // mHomeFragment is set in onCreate, so it is non-null whenever this runs after creation.
        mHomeFragment.toggleDisplayMode();
    }

    //==============================================================================================
    // Footer
    //==============================================================================================

    public void onEvent(FooterClickEvent event) {
        // Each footer type maps to one action. The home type opens the logout confirmation rather
        // than the home screen.
        switch (event.getType()) {
            case FooterClickEvent.TYPE_FACEBOOK:
                facebookLogin();
                break;
            case FooterClickEvent.TYPE_INSTAGRAM:
                showInstagramFragment();
                break;

            case FooterClickEvent.TYPE_LOGIN:
                showLoginFragment();
                break;

            case FooterClickEvent.TYPE_REGISTRATION:
                showRegistrationFragment();
                break;

            case FooterClickEvent.TYPE_HOME:
                askConfirmLogout();
                break;

            case FooterClickEvent.TYPE_CREATE_NEW:
                showBagCreatorActivity();
                break;

            case FooterClickEvent.TYPE_PROFILE:
                showProfileActivity();
                break;
        }
    }

    private void showBagCreatorActivity() {
        Intent intent = new Intent(this, BagSelectionActivity.class);
        startActivity(intent);
    }

    /**
     * Logout starts only from the positive button. Go back just dismisses the dialog and leaves
     * the user signed in.
     */
    private void askConfirmLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Confirm to logout?");
        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                userLogout();
            }
        });
        builder.setNegativeButton("Go back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void userLogout() {
        // Unlike the login flows, no event or loading dialog is involved; the listener updates
        // AppManager and the footer directly.
        UserLogoutApi.Request request = new UserLogoutApi.Request(new UserLogoutApi.Listener() {
            @Override
            public void onSuccess(UserLogoutApi.Response parsedResponse) {
                // Both the app user and the cached Facebook user are cleared, so the next Facebook
                // login starts over. The guest footer is used when logged out.
                AppManager.getInstance(HomeActivity.this).clearCurrentUser();
                AppManager.getInstance(HomeActivity.this).clearFacebookCachedUser();
                mFooterFragment.setMode(FooterFragment.MODE_GUEST);
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                // We will clear user anyway
                AppManager.getInstance(HomeActivity.this).clearCurrentUser();
                AppManager.getInstance(HomeActivity.this).clearFacebookCachedUser();
                mFooterFragment.setMode(FooterFragment.MODE_GUEST);
            }
        });
        NetworkManager.getInstance(this).startRequest(request);
    }

    //==============================================================================================
    // User Login / Registration
    //==============================================================================================

    public void onEvent(UserRegistrationEvent event) {
        // Waiting shows the loading dialog, and success and failure each dismiss it before showing
        // a message.
        switch (event.getStatus()) {
            case NetworkEvent.STATUS_WAITING:
                showLoadingDialog();
                break;
            case NetworkEvent.STATUS_SUCCESS:
                onUserRegistrationSuccess(event.getSuccessResponse());
                break;

            case NetworkEvent.STATUS_FAILURE:
                onUserRegistrationFailed(event.getFailureResponse());
                break;
        }
    }

    /**
     * Registration success only shows a message and leaves the footer mode and the current user
     * unchanged.
     */
    private void onUserRegistrationSuccess(UserRegistrationApi.Response response) {
        dismissLoadingDialog();
        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        messageDialogFragment.setMessage(getString(R.string.registration_success));
        messageDialogFragment.show(getSupportFragmentManager(), "message");
    }

    private void onUserRegistrationFailed(ApiErrorResponse response) {
        dismissLoadingDialog();
        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        // The dialog text is the server's error message taken from the failure response.
        messageDialogFragment.setMessage(response.getApiError().getMessage());
        messageDialogFragment.show(getSupportFragmentManager(), "message");
    }

    public void onEvent(UserLoginEvent event) {
        switch (event.getStatus()) {
            case NetworkEvent.STATUS_WAITING:
                showLoadingDialog();
                break;
            case NetworkEvent.STATUS_SUCCESS:
                onUserLoginSuccess(event.getSuccessResponse());
                break;

            case NetworkEvent.STATUS_FAILURE:
                // Only the ApiError is passed on, whereas the registration and social login
                // handlers receive the whole failure response.
                onUserLoginFailed(event.getFailureResponse().getApiError());
                break;
        }
    }

    private void onUserLoginSuccess(UserLoginApi.Response response) {
        dismissLoadingDialog();
        // The user footer is used when logged in, and the user returns to the home fragment before
        // the welcome dialog appears.
        mFooterFragment.setMode(FooterFragment.MODE_USER);
        showHomeFragment();

        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        // The username comes from AppManager's current user, not from the response, so that user
        // must already be set when this runs. The format joins the two values with a comma and a
        // space: for welcome text "Welcome back" and username "user1" the dialog reads "Welcome
        // back, user1".
        String message = String.format("%s, %s", getString(R.string.common_welcome_back), AppManager.getInstance(this).getCurrentUser().getUsername());
        messageDialogFragment.setMessage(message);
        messageDialogFragment.show(getSupportFragmentManager(), "message");
    }

    private void onUserLoginFailed(ApiError apiError) {
        dismissLoadingDialog();
        String message = apiError.getMessage();

        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        messageDialogFragment.setMessage(message);
        messageDialogFragment.show(getSupportFragmentManager(), "message");
    }

    public void onEvent(FacebookLoginEvent event) {
        LoginResult loginResult = event.loginResult;
        AccessToken accessToken = loginResult.getAccessToken();
        // Second step of Facebook sign-in. The token is stored first because facebookGetUserInfo
        // reads it from AppManager rather than taking it as a parameter.
        AppManager.getInstance(this).setFacebookAccessToken(accessToken);

        accessToken.getToken();

        facebookGetUserInfo(new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
                // A failed profile request gives no object; the login stops there with the
                // message dialog's default error text.
                if (jsonObject == null) {
                    new MessageDialogFragment().show(getSupportFragmentManager(), "facebook");
                    return;
                }
                // optString returns the given fallback when a key is absent, so a missing id,
                // email or name is stored as an empty string and the server login still starts.
                String facebookId = jsonObject.optString("id", "");
                String facebookEmail = jsonObject.optString("email", "");
                String facebookName = jsonObject.optString("name", "");

                AppManager appManager = AppManager.getInstance(HomeActivity.this);
                appManager.setFacebookId(facebookId);
                appManager.setFacebookEmail(facebookEmail);
                appManager.setFacebookName(facebookName);

                // Called only after all three values are stored, because facebookLoginFromServer
                // reads the id from AppManager.
                facebookLoginFromServer();
            }
        });
    }

    public void onEvent(UserSnsLoginEvent event) {
        // Routes the status in the same way as the other login events.
        switch (event.getStatus()) {
            case NetworkEvent.STATUS_WAITING:
                showLoadingDialog();
                break;
            case NetworkEvent.STATUS_SUCCESS:
                onUserSnsLoginSuccess(event.getSuccessResponse());
                break;

            case NetworkEvent.STATUS_FAILURE:
                onUserSnsLoginFailed(event.getFailureResponse());
                break;
        }
    }

    /**
     * Unlike the password login path, this handler stores the returned user in AppManager itself.
     * It neither returns to the home fragment nor shows a welcome message.
     */
    private void onUserSnsLoginSuccess(UserSnsLoginApi.Response response) {
        dismissLoadingDialog();
        mFooterFragment.setMode(FooterFragment.MODE_USER);

        User user = response.getUser();
        AppManager.getInstance(HomeActivity.this).setCurrentUser(user);
    }

    /**
     * A failed social login only closes the loading dialog. No message is shown and the footer
     * stays as it was.
     */
    private void onUserSnsLoginFailed(ApiErrorResponse response) {
        dismissLoadingDialog();
    }

    public void onEvent(ShowBagDesignDetailEvent event) {
        // Each event makes a new detail fragment for the given design id. It is placed with
        // showFragment rather than replaceContentFragment, as the forgot password and terms
        // screens are.
        BagDesignDetailFragment fragment = BagDesignDetailFragment.newInstance(event.getBagDesignId());
        showFragment(fragment, true);
    }

    //==============================================================================================
    // Login Fragment
    //==============================================================================================

    private LoginFragment.LoginActionListener mLoginFragmentActionListener = new LoginFragment.LoginActionListener() {
        // Attached once, when showLoginFragment first creates the login fragment.
        @Override
        public void onForgetPasswordClick() {
            showForgetPasswordFragment();
        }
    };

    private void showForgetPasswordFragment() {
        // The forgot password fragment is created on the first click and reused on later ones.
        if (mForgetPasswordFragment == null) {
            mForgetPasswordFragment = ForgetPasswordFragment.newInstance();
        }
        showFragment(mForgetPasswordFragment, true);
    }

    //==============================================================================================
    // Registration Fragment
    //==============================================================================================

    private RegistrationFragment.RegistrationActionListener mRegistrationActionListener = new RegistrationFragment.RegistrationActionListener() {
        // Attached when the registration fragment is first created, by either
        // showRegistrationFragment or the preset variant.
        @Override
        public void onTncClick() {
            showTncFragment();
        }
    };

    private void showTncFragment() {
        // The terms fragment is likewise created once and reused on each later click.
        if (mTncFragment == null) {
            mTncFragment = TncFragment.newInstance();
        }
        showFragment(mTncFragment, true);
    }
}
