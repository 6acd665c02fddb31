/*
 * The three buttons switch between two areas: the creations grid, which is held here, and a child
 * container that holds either an orders fragment or a coupons fragment. Only one of the two areas
 * is visible at a time. Showing the creations removes any child fragment and fetches the creations
 * from the server again. Showing a tab builds a new child fragment each time. A long press on a
 * creation opens an options dialog, then a confirmation, and the creation is removed from the grid
 * only after the server reports that the delete succeeded.
 */
package com.talmedor.notbag.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.talmedor.notbag.ListDialogFragment;
import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.bag.BagDesign;
import com.talmedor.notbag.event.ShowBagDesignDetailEvent;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.DeleteBagDesignApi;
import com.talmedor.notbag.network.api.GetUserCreationApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Profile screen: the user's creations, order history and coupons behind three buttons. The
 * creations grid lives here; orders and coupons are child fragments.
 */
public class ProfileFragment extends NotBagFragment implements View.OnClickListener {

    /**
     * mCreationWrapper and mChildFragmentContainer always have opposite visibility: each switch
     * method hides one and shows the other.
     */
    private View mCreationWrapper;
    private View mChildFragmentContainer;
    private RecyclerView mRecyclerView;
    private ProfileCreationAdapter mProfileCreationAdapter;
    private ProgressBar mLoadingCircle;

    // Handed to every coupon tab, so its scan button reaches the activity
    private ProfileCouponFragment.QrCodeListener mQrCodeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        mCreationWrapper = v.findViewById(R.id.profile_creation_wrapper);
        mChildFragmentContainer = v.findViewById(R.id.profile_child_fragment);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mLoadingCircle = (ProgressBar) v.findViewById(R.id.loading_circle);

        // This fragment is the click listener for all three buttons; onClick tells them apart by
        // view id.
        v.findViewById(R.id.profile_creations_button).setOnClickListener(this);
        v.findViewById(R.id.profile_orders_button).setOnClickListener(this);
        v.findViewById(R.id.profile_coupons_button).setOnClickListener(this);

        setupRecyclerView();
        // Every time the view is created it opens on the creations and fetches them from the
        // server.
        showCreations();

        return v;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.profile_creations_button:
                // Tapping the creations button again also fetches the list again.
                showCreations();
                break;
            case R.id.profile_orders_button:
                showChildFragment(ProfileOrderFragment.newInstance());
                break;
            case R.id.profile_coupons_button:
                ProfileCouponFragment couponFragment = ProfileCouponFragment.newInstance();
                // The listener is read when the tab is created, so calling setQrCodeListener later
                // does not change a coupon tab that is already open.
                couponFragment.setQrCodeListener(mQrCodeListener);
                showChildFragment(couponFragment);
                break;
        }
    }

    private void setupRecyclerView() {
        // getDimension returns pixels as a float, and the cast drops the fraction, so 7.5 becomes
        // 7.
        int interMarginPx = (int) getResources().getDimension(R.dimen.profile_creation_view_inter_margin);
        mRecyclerView.addItemDecoration(new TwoColumnItemDecoration(interMarginPx));
        // The grid has two columns scrolling vertically, matching the two-column spacing added
        // above.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false));

        // The adapter is created once per view and starts empty; its data comes later through
        // showCreations(ArrayList).
        mProfileCreationAdapter = new ProfileCreationAdapter(mItemGestureListener);
        mRecyclerView.setAdapter(mProfileCreationAdapter);
    }

    /**
     * Drops the orders or coupons tab and reloads the creations.
     */
    private void showCreations() {
        // This is null when no tab is open, in which case there is nothing to remove.
        Fragment childFragment = getChildFragmentManager().findFragmentById(R.id.profile_child_fragment);
        if (childFragment != null) {
            // commit runs the removal later, not at once; the visibility changes below take effect
            // straight away.
            getChildFragmentManager().beginTransaction().remove(childFragment).commit();
        }
        mChildFragmentContainer.setVisibility(View.GONE);
        mCreationWrapper.setVisibility(View.VISIBLE);

        getCreationListFromServer();
    }

    // A new tab fragment each time, so it loads afresh
    private void showChildFragment(Fragment fragment) {
        mCreationWrapper.setVisibility(View.GONE);
        mChildFragmentContainer.setVisibility(View.VISIBLE);

        // replace removes any tab already in the container, so it holds at most one child
        // fragment.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.profile_child_fragment, fragment)
                .commit();
    }

    private ProfileCreationAdapter.ItemGestureListener mItemGestureListener = new ProfileCreationAdapter.ItemGestureListener() {
        @Override
        public void onCreationClick(BagDesign bagDesign) {
            // ProfileActivity opens the detail screen
            ShowBagDesignDetailEvent event = new ShowBagDesignDetailEvent();
            // Only the id is sent; the receiver looks up whatever else it needs.
            event.setBagDesignId(bagDesign.getId());
            EventBus.getDefault().post(event);
        }

        @Override
        public void onCreationLongClick(final BagDesign bagDesign) {
            // The long press offers a single option, and that option opens a confirmation rather
            // than deleting straight away.
            ListDialogFragment dialog = new ListDialogFragment();
            dialog.setTitle(bagDesign.getTitle());
            dialog.addOption("Delete", new ListDialogFragment.ItemGestureListener() {
                @Override
                public void onItemClick() {
                    askConfirmDelete(bagDesign);
                }
            });
            // The dialog is shown on the host's fragment manager, not the child manager used for
            // the tabs.
            dialog.show(getFragmentManager(), "creation_options");
        }
    };

    private void askConfirmDelete(final BagDesign bagDesign) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Delete this creation?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCreation(bagDesign);
            }
        });
        // Passing a null listener means the cancel button just closes the dialog.
        builder.setNegativeButton(getString(R.string.common_cancel), null);
        builder.show();
    }

    private void getCreationListFromServer() {
        GetUserCreationApi.Request request = new GetUserCreationApi.Request(
                new GetUserCreationApi.Listener() {
                    @Override
                    public void onSuccess(GetUserCreationApi.Response response) {
                        mLoadingCircle.setVisibility(View.GONE);
                        // This calls the overload that takes a list and only shows the data. The
                        // no-argument showCreations would start another fetch.
                        showCreations(response.getBagDesigns());
                    }

                    @Override
                    public void onError(ApiErrorResponse error) {
                        mLoadingCircle.setVisibility(View.GONE);
                    }
                });
        NetworkManager.getInstance(getActivity()).startRequest(request);
        mLoadingCircle.setVisibility(View.VISIBLE);
    }

    private void showCreations(ArrayList<BagDesign> bagDesigns) {
        mProfileCreationAdapter.setDataSet(bagDesigns);
        mProfileCreationAdapter.notifyDataSetChanged();
    }

    /**
     * A failed delete shows the server's message through the activity's ApiError handler.
     */
    private void deleteCreation(final BagDesign bagDesign) {
        DeleteBagDesignApi.Request request = new DeleteBagDesignApi.Request(bagDesign.getId(),
                new DeleteBagDesignApi.Listener() {
                    @Override
                    public void onSuccess(DeleteBagDesignApi.Response response) {
                        dismissLoadingDialog();
                        if (response.isSuccess()) {
                            // Only the local copy is changed when the server reports success; the
                            // list is not fetched again. A response not flagged as success leaves
                            // the creation in the grid.
                            mProfileCreationAdapter.removeBagDesignFromDataSet(bagDesign);
                        }
                    }

                    @Override
                    public void onError(ApiErrorResponse error) {
                        dismissLoadingDialog();
                    }
                });
        // Deleting blocks the screen with a dialog, which both callbacks dismiss; fetching the
        // list only uses the inline circle.
        showLoadingDialog();
        NetworkManager.getInstance(getActivity()).startRequest(request);
    }

    public void setQrCodeListener(ProfileCouponFragment.QrCodeListener qrCodeListener) {
        // This must be set before the coupons button is tapped; a tab built while it is null has a
        // scan button that does nothing.
        mQrCodeListener = qrCodeListener;
    }
}
