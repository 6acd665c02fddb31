/*
 * Shows one bag design that arrives through the fragment arguments: its full image, an info strip
 * with title, designer and like state, and Order Now and Remix Now buttons that appear only when
 * the design's flags allow them. A single tap on the image posts an event asking for the design's
 * detail view. A double tap toggles the like through a network request, and the server's reply
 * rewrites the design's like fields before the info strip is redrawn. Order Now needs a logged-in
 * user; it starts an add-to-cart request and reports waiting, success and failure as EventBus
 * events. The image URL is set in onStart, which runs after onCreateView has found the views.
 */
package com.talmedor.notbag.home;

import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.android.volley.toolbox.ImageLoader;
import com.talmedor.notbag.MessageDialogFragment;
import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.bag.BagDesign;
import com.talmedor.notbag.event.NetworkEvent;
import com.talmedor.notbag.event.ShoppingCartAddToCartPutEvent;
import com.talmedor.notbag.event.ShowBagDesignDetailEvent;
import com.talmedor.notbag.main.AppManager;
import com.talmedor.notbag.main.User;
import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.AddToCartApi;
import com.talmedor.notbag.network.api.LikeBagDesignApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;

import de.greenrobot.event.EventBus;

public class BagDesignFragment extends NotBagFragment {

    /**
     * Read from the arguments in onCreate; a successful like response changes its like fields in
     * place.
     */
    private BagDesign mBagDesign;

    private FadeInNetworkImageView mImageView;
    private Button mOrderNowButton;
    private Button mRemixNowButton;
    private BagDesignInfoView mInfoView;
    private ProgressBar mLoadingCircle;

    /**
     * Created in onCreateView before the touch listener is attached; it receives every touch on
     * the image.
     */
    private GestureDetector mGestureDetector;

    /**
     * Stores the design under the "bagDesign" key, which onCreate reads back; keeping it in the
     * arguments lets the system rebuild the fragment with the same design.
     */
    public static BagDesignFragment newInstance(BagDesign bagDesign) {
        BagDesignFragment fragment = new BagDesignFragment();
        Bundle args = new Bundle();
        args.putParcelable("bagDesign", bagDesign);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance; otherwise there is no arguments bundle
        // to read the design from.
        mBagDesign = getArguments().getParcelable("bagDesign");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bag_design, container, false);
        mImageView = (FadeInNetworkImageView) view.findViewById(R.id.image);
        mOrderNowButton = (Button) view.findViewById(R.id.button_order_now);
        mRemixNowButton = (Button) view.findViewById(R.id.button_remix_now);
        mInfoView = (BagDesignInfoView) view.findViewById(R.id.info_view);
        mLoadingCircle = (ProgressBar) view.findViewById(R.id.loading_circle);

        mImageView.setLoadingCircle(mLoadingCircle);
        // Order Now shows only for published designs and Remix Now only for editable ones; GONE
        // also removes a hidden button's space from the layout.
        mOrderNowButton.setVisibility(mBagDesign.isPublished() ? View.VISIBLE : View.GONE);
        mRemixNowButton.setVisibility(mBagDesign.isEditable() ? View.VISIBLE : View.GONE);

        mOrderNowButton.setOnClickListener(mOnButtonClickListener);
        mRemixNowButton.setOnClickListener(mOnButtonClickListener);

        // The detector must exist before any touch reaches the image, so it is built before the
        // listener is set on the next line.
        mGestureDetector = new GestureDetector(getActivity(), new GestureListener());
        mImageView.setOnTouchListener(mOnTouchListener);
        setupBagDesignInfoView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the URL is set in onStart, the image request runs again each time the fragment
        // starts after being stopped.
        loadBagDesignImage();
    }

    /**
     * Also called after a successful like, so it redraws every field from the current state of
     * mBagDesign; when the design has no designer, the subtitle and profile picture are left as
     * they were.
     */
    private void setupBagDesignInfoView() {
        mInfoView.setTitle(mBagDesign.getTitle());
        mInfoView.setLikeCount(mBagDesign.getLikes());
        mInfoView.setSelfLiked(mBagDesign.isLiked());

        User user = mBagDesign.getDesignedBy();
        if (user != null) {
            mInfoView.setSubtitle(user.getUsername());
            // A designer without a profile image shows none.
            mInfoView.setProfileImage(user.getProfileImage() != null ? user.getProfileImage().getThumbnail() : null);
        }
    }

    private void loadBagDesignImage() {
        // Uses the original-size image URL, so the design must carry an image.
        String url = mBagDesign.getImage().getOriginal();
        ImageLoader imageLoader = NetworkManager.getInstance(getActivity()).getImageLoader();
        mImageView.setImageUrl(url, imageLoader);
    }

    private View.OnClickListener mOnButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons share this listener, so it dispatches on the clicked view's id.
            switch (v.getId()) {
                case R.id.button_order_now:
                    addBagDesignToCart();
                    break;
                case R.id.button_remix_now:
                    FeaturedBagDesignFragment.remixBagDesign(getActivity(), mBagDesign.getId());
                    break;
            }
        }
    };

    /**
     * With a user logged in, this queues a request for one unit of the design; without one, it
     * only shows a message asking the user to log in.
     */
    private void addBagDesignToCart() {
        User user = AppManager.getInstance(getActivity()).getCurrentUser();
        if (user != null) {
            AddToCartApi.Request request = new AddToCartApi.Request(new AddToCartApi.Listener() {
                @Override
                public void onSuccess(AddToCartApi.Response parsedResponse) {
                    ShoppingCartAddToCartPutEvent event =
                            new ShoppingCartAddToCartPutEvent(NetworkEvent.STATUS_SUCCESS,
                                    parsedResponse);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onError(ApiErrorResponse errorResponse) {
                    ShoppingCartAddToCartPutEvent event =
                            new ShoppingCartAddToCartPutEvent(NetworkEvent.STATUS_FAILURE,
                                    errorResponse);
                    EventBus.getDefault().post(event);
                }
            });
            request.setBagDesignId(mBagDesign.getId());
            request.setQuantity(1);
            NetworkManager.getInstance(getActivity()).startRequest(request);
            // The waiting event is posted right after the request starts; the success or failure
            // event follows later from the listener above.
            EventBus.getDefault().post(new ShoppingCartAddToCartPutEvent(NetworkEvent.STATUS_WAITING));
        } else {
            MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
            messageDialogFragment.setMessage("Please login to proceed.");
            // Shown through the child fragment manager, so the dialog is tied to this fragment.
            messageDialogFragment.show(getChildFragmentManager(), "message");
        }
    }

    /**
     * Picks the opposite of the current state: a liked design sends ACTION_UNLIKE and an unliked
     * one sends ACTION_LIKE. The reply, not a local guess, sets the new state and count. On error,
     * or with no logged-in user, nothing changes.
     */
    private void likeBagDesign() {
        User user = AppManager.getInstance(getActivity()).getCurrentUser();
        if (user != null) {
            boolean currentlyLiked = mBagDesign.isLiked();
            int actionType = (currentlyLiked) ? LikeBagDesignApi.Request.ACTION_UNLIKE
                    : LikeBagDesignApi.Request.ACTION_LIKE;
            int bagDesignId = mBagDesign.getId();
            LikeBagDesignApi.Request request = new LikeBagDesignApi.Request(bagDesignId, new LikeBagDesignApi.Listener() {
                @Override
                public void onSuccess(LikeBagDesignApi.Response parsedResponse) {
                    boolean isLiked = parsedResponse.isSelfLiked();
                    int likeCount = parsedResponse.getLikeCount();
                    mBagDesign.setIsLiked(isLiked);
                    mBagDesign.setLikes(likeCount);
                    // Redraws the title, count and heart from the values just stored.
                    setupBagDesignInfoView();
                }

                @Override
                public void onError(ApiErrorResponse errorResponse) {

                }
            });
            request.setActionType(actionType);
            NetworkManager.getInstance(getActivity()).startRequest(request);
        }
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns the detector's verdict; because onDown returns true, the detector keeps
            // receiving the rest of each gesture.
            return mGestureDetector.onTouchEvent(event);
        }
    };

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap toggles the like.
            likeBagDesign();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // This fires only after the detector has ruled out a double tap, so a double tap does
            // not also open the detail view.
            showBagDesignDetail();
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Posts only the design id; whatever subscribes to the event handles the navigation.
     */
    private void showBagDesignDetail() {
        ShowBagDesignDetailEvent event = new ShowBagDesignDetailEvent();
        event.setBagDesignId(mBagDesign.getId());
        EventBus.getDefault().post(event);
        Log.d("Gesture", "showBagDesignDetail");
    }
}
