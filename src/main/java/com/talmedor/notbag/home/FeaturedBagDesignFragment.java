/*
 * Shows one featured bag design at full size, with order and remix buttons and a like and detail
 * gesture on the image. The design arrives as a parcel in the arguments and is read in onCreate.
 * onCreateView then binds the views, buttons and gesture detector, and onStart starts the image
 * load, so newInstance must be used before the fragment is created. Order reports its progress as
 * EventBus events, and remix fetches the full design and opens the editor. A single tap on the
 * image posts a detail event; a double tap toggles the like and redraws the info view from the
 * server's reply.
 */
package com.talmedor.notbag.home;

import android.app.Activity;
import android.content.Intent;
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
import com.talmedor.notbag.R;
import com.talmedor.notbag.bag.BagDesign;
import com.talmedor.notbag.bag.PrintArea;
import com.talmedor.notbag.editor.activity.BagEditorActivity;
import com.talmedor.notbag.editor.model.Prefs;
import com.talmedor.notbag.event.NetworkEvent;
import com.talmedor.notbag.event.ShoppingCartAddToCartPutEvent;
import com.talmedor.notbag.event.ShowBagDesignDetailEvent;
import com.talmedor.notbag.main.AppManager;
import com.talmedor.notbag.main.User;
import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.AddToCartApi;
import com.talmedor.notbag.network.api.GetBagDesignApi;
import com.talmedor.notbag.network.api.LikeBagDesignApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;

import de.greenrobot.event.EventBus;

public class FeaturedBagDesignFragment extends FeaturedItemFragment {

    private FadeInNetworkImageView mImageView;
    private Button mOrderNowButton;
    private Button mRemixNowButton;
    private BagDesignInfoView mInfoView;
    private ProgressBar mLoadingCircle;

    /**
     * Read from the arguments in onCreate; the like handler updates its liked flag and count in
     * place, so the next double tap picks the opposite action.
     */
    private FeaturedBagDesign mFeaturedBagDesign;

    /**
     * Stores the item under "featuredItems", the key onCreate reads back; onCreate assigns it to a
     * FeaturedBagDesign, so the item passed here has to be one.
     */
    public static FeaturedBagDesignFragment newInstance(FeaturedItem featuredItem) {
        FeaturedBagDesignFragment fragment = new FeaturedBagDesignFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("featuredItems", featuredItem);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFeaturedBagDesign = getArguments().getParcelable("featuredItems");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so coming back to the fragment reloads the image; it relies on
        // mImageView and mLoadingCircle, which onCreateView has set by this point.
        loadFeaturedBagDesignImage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_featured_bag_design, container, false);

        mImageView = (FadeInNetworkImageView) view.findViewById(R.id.image);
        mOrderNowButton = (Button) view.findViewById(R.id.button_order_now);
        mRemixNowButton = (Button) view.findViewById(R.id.button_remix_now);
        mInfoView = (BagDesignInfoView) view.findViewById(R.id.info_view);
        mLoadingCircle = (ProgressBar) view.findViewById(R.id.loading_circle);

        mImageView.setLoadingCircle(mLoadingCircle);

        mOrderNowButton.setOnClickListener(mOnClickListener);
        mRemixNowButton.setOnClickListener(mOnClickListener);

        // A design that allows neither action shows no buttons at all, since GONE also frees the
        // space.
        mOrderNowButton.setVisibility(mFeaturedBagDesign.canOrder() ? View.VISIBLE : View.GONE);
        mRemixNowButton.setVisibility(mFeaturedBagDesign.canRemix() ? View.VISIBLE : View.GONE);

        // Built before the touch listener is attached, because that listener forwards every event
        // to mGestureDetector.
        mGestureDetector = new GestureDetector(getActivity(), new GestureListener());
        mImageView.setOnTouchListener(mOnTouchListener);

        setupBagDesignInfoView();

        return view;
    }

    private void setupBagDesignInfoView() {
        mInfoView.setTitle(mFeaturedBagDesign.getBagName());
        mInfoView.setSubtitle(mFeaturedBagDesign.getUsername());
        mInfoView.setProfileImage(mFeaturedBagDesign.getProfileImage());
        mInfoView.setSelfLiked(mFeaturedBagDesign.isSelfLiked());
        mInfoView.setLikeCount(mFeaturedBagDesign.getLikeCount());
    }

    /**
     * Uses the original image, not the thumbnail used in the grid; the circle is made visible
     * before the URL is set, so an image already cached can hide it again.
     */
    private void loadFeaturedBagDesignImage() {
        // A featured design sent without an image shows none.
        String url = mFeaturedBagDesign.getNetworkImage() != null ? mFeaturedBagDesign.getNetworkImage().getOriginal() : null;
        ImageLoader imageLoader = NetworkManager.getInstance(getActivity()).getImageLoader();
        mLoadingCircle.setVisibility(View.VISIBLE);

        mImageView.setImageUrl(url, imageLoader);
    }

    /**
     * Both buttons share this listener, which tells them apart by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.button_order_now:
                    addBagDesignToCart();
                    break;
                case R.id.button_remix_now:
                    remixBagDesign(getActivity(), mFeaturedBagDesign.getBagDesignId());
                    break;
            }
        }
    };

    /**
     * A signed-out user only gets a dialog and no request is sent. Otherwise one unit is requested
     * and two events reach the bus: WAITING right after the request is queued, then SUCCESS with
     * the parsed response or FAILURE with the error.
     */
    private void addBagDesignToCart() {

        AppManager appManager = AppManager.getInstance(getActivity());
        User user = appManager.getCurrentUser();
        if (user == null) {
            MessageDialogFragment dialogFragment = new MessageDialogFragment();
            dialogFragment.setMessage("Please login to proceed.");
            dialogFragment.show(getChildFragmentManager(), "message");
        }
        else {
            AddToCartApi.Request request = new AddToCartApi.Request(new AddToCartApi.Listener() {
                @Override
                public void onSuccess(AddToCartApi.Response parsedResponse) {
                    ShoppingCartAddToCartPutEvent event =
                            new ShoppingCartAddToCartPutEvent(NetworkEvent.STATUS_SUCCESS, parsedResponse);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onError(ApiErrorResponse errorResponse) {
                    ShoppingCartAddToCartPutEvent event =
                            new ShoppingCartAddToCartPutEvent(NetworkEvent.STATUS_FAILURE, errorResponse);
                    EventBus.getDefault().post(event);
                }
            });
            request.setBagDesignId(mFeaturedBagDesign.getBagDesignId());
            request.setQuantity(1);
            NetworkManager.getInstance(getActivity()).startRequest(request);

            // signals that the add-to-cart request has started
            ShoppingCartAddToCartPutEvent event = new ShoppingCartAddToCartPutEvent(
                    NetworkEvent.STATUS_WAITING
            );
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Opens the editor on the design's bag, variation, print area and prefs, read from its detail;
     * the prefs name the print area. BagDesignFragment's remix uses it too.
     */
    static void remixBagDesign(final Activity activity, int bagDesignId) {
        // Works in two asynchronous steps: the design's detail is fetched first, and only its
        // reply starts the editor, so a slow or failed fetch leaves the user where they were.
        GetBagDesignApi.Request request = new GetBagDesignApi.Request(bagDesignId, new GetBagDesignApi.Listener() {
            @Override
            public void onSuccess(GetBagDesignApi.Response response) {
                BagDesign bagDesign = response.getBagDesign();
                Prefs prefs = bagDesign.getPrefs();
                // Stays null if no print area has the id named in the prefs, and the editor then
                // gets a null extra; if several match, the last one in the list wins.
                PrintArea printArea = null;
                for (PrintArea area : bagDesign.getBag().getPrintAreas()) {
                    if (area != null && area.getId() == prefs.getPrintAreaId()) {
                        printArea = area;
                    }
                }

                Intent intent = new Intent(activity, BagEditorActivity.class);
                intent.putExtra("bag", bagDesign.getBag());
                intent.putExtra("variation", bagDesign.getBagVariation());
                intent.putExtra("printArea", printArea);
                intent.putExtra("prefs", prefs);
                activity.startActivity(intent);
            }

            // Errors are dropped, so a failed fetch opens nothing.
            @Override
            public void onError(ApiErrorResponse response) {
            }
        });
        NetworkManager.getInstance(activity).startRequest(request);
    }

    /**
     * Turns raw touches on the image into like and detail actions.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true claims the gesture at its first event; without it the touch listener
         * would report false for the down event, and the view would get no further events to
         * detect taps from.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            likeBagDesign();
            return super.onDoubleTap(e);
        }

        /**
         * Called only after the detector has ruled out a second tap, so a double tap likes the
         * design without also opening its detail.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            showBagDesignDetail();
            return super.onSingleTapConfirmed(e);
        }
    }

    private GestureDetector mGestureDetector;
    /**
     * Returns the detector's result, so the image consumes a touch only when the detector does.
     */
    protected View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mGestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Does nothing for a signed-out user. The action comes from the cached flag: a liked design
     * sends unlike, otherwise like. The reply, not a local toggle, sets the flag and count; for
     * example, liked with 5 likes sends unlike, and a reply of not liked, 4 makes the view show 4.
     * Errors leave the view unchanged.
     */
    private void likeBagDesign() {
        AppManager appManager = AppManager.getInstance(getActivity());
        User user = appManager.getCurrentUser();
        if (user == null) return;

        boolean isCurrentlyLiked = mFeaturedBagDesign.isSelfLiked();
        int actionType = isCurrentlyLiked ? LikeBagDesignApi.Request.ACTION_UNLIKE
                : LikeBagDesignApi.Request.ACTION_LIKE;
        int bagDesignId = mFeaturedBagDesign.getBagDesignId();
        LikeBagDesignApi.Request request = new LikeBagDesignApi.Request(bagDesignId, new LikeBagDesignApi.Listener() {
            @Override
            public void onSuccess(LikeBagDesignApi.Response parsedResponse) {
                boolean isSelfLiked = parsedResponse.isSelfLiked();
                int likeCount = parsedResponse.getLikeCount();
                mFeaturedBagDesign.setSelfLiked(isSelfLiked);
                mFeaturedBagDesign.setLikeCount(likeCount);
                // Redraws every info field from mFeaturedBagDesign, not just the like ones.
                setupBagDesignInfoView();
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {

            }
        });
        request.setActionType(actionType);
        NetworkManager.getInstance(getActivity()).startRequest(request);
    }

    /**
     * The event carries only the design id; opening the detail is left to whoever subscribes.
     */
    private void showBagDesignDetail() {
        ShowBagDesignDetailEvent event = new ShowBagDesignDetailEvent();
        event.setBagDesignId(mFeaturedBagDesign.getBagDesignId());
        EventBus.getDefault().post(event);
        Log.d("Gesture", "showBagDesignDetail");
    }
}
