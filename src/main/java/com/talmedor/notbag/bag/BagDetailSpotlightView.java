/*
 * Shows one large bag image and, over it, a zone marking where a print area sits, sized and placed
 * from the bag's raw preview dimensions. setNetworkImage starts the load and shows the zone only
 * for preview-type variation images; when the bitmap arrives it calls the listener, which in the
 * fragment calls updatePrintAreaDisplayRegion. That method converts raw print-area coordinates to
 * view pixels using the image matrix scale and the centring offset, then animates the zone's
 * margins and size to the new values over 300 ms.
 */
package com.talmedor.notbag.bag;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.talmedor.notbag.R;
import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkImage;
import com.talmedor.notbag.network.NetworkManager;

public class BagDetailSpotlightView extends RelativeLayout {

    /**
     * Called for each bitmap delivered to the image view, so a host can place overlays that depend
     * on the drawn size.
     */
    public interface BagDetailSpotlightListener {
        void onSpotlightImageLoaded();
    }

    private LayoutInflater mLayoutInflater;
    private FadeInNetworkImageView mImageView;
    private RelativeLayout mEditableZone;
    /**
     * Last print area placed by updatePrintAreaDisplayRegion.
     */
    private PrintArea mCurrentPrintArea;

    private NetworkImage mNetworkImage;
    /**
     * Last non-null variation image; it stays set when setNetworkImage is called directly, so it
     * still decides whether the zone shows.
     */
    private BagVariationImage mBagVariationImage;
    private BagDetailSpotlightListener mListener;

    /**
     * Ratio of on-screen image pixels to the bag's raw preview pixels on each axis, recomputed on
     * every placement.
     */
    private float mRawScaleX;
    private float mRawScaleY;

    public BagDetailSpotlightView(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    public BagDetailSpotlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    public BagDetailSpotlightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * Inflates into this view itself, so the layout's children are found directly with
     * findViewById.
     */
    private void initView() {
        mLayoutInflater.inflate(R.layout.view_bag_detail_spotlight, this, true);

        mImageView = (FadeInNetworkImageView) findViewById(R.id.spotlight_image);
        mEditableZone = (RelativeLayout) findViewById(R.id.area);
    }


    /**
     * Returns without change when either argument is null or the image has no drawable yet; the
     * latter case is retried through the listener once a bitmap arrives.
     */
    public void updatePrintAreaDisplayRegion(Bag bag, PrintArea printArea) {
        if (bag == null || printArea == null) {
            return;
        }

        mCurrentPrintArea = printArea;

        int bagRawHeight = bag.getPreviewRawImageHeight();
        int bagRawWidth = bag.getPreviewRawImageWidth();

        Drawable imageDrawable = mImageView.getDrawable();
        if (imageDrawable == null) {
            return;
        }

        int bitmapWidth = imageDrawable.getIntrinsicWidth();
        int bitmapHeight = imageDrawable.getIntrinsicHeight();

        // Only the scale entries of the image matrix are read; the centring offset is derived
        // separately from the view and scaled sizes below.
        float[] values = new float[9];
        mImageView.getImageMatrix().getValues(values);
        float bitmapScaleX = values[Matrix.MSCALE_X];
        float bitmapScaleY = values[Matrix.MSCALE_Y];

        // E.g. a 1000x800 bitmap at scale 0.5 draws as 500x400; with a raw preview of 2000x1600
        // both raw scales come out as 0.25.
        int scaledWidth = Math.round(bitmapWidth * bitmapScaleX);
        int scaledHeight = Math.round(bitmapHeight * bitmapScaleY);

        mRawScaleX = (float) scaledWidth / bagRawWidth;
        mRawScaleY = (float) scaledHeight / bagRawHeight;

        float scaledPreviewWidth = mCurrentPrintArea.getScaledPreviewWidth(mRawScaleX);
        float scaledPreviewHeight = mCurrentPrintArea.getScaledPreviewHeight(mRawScaleY);

        //
        // Scaled bitmap size is different form the area of ImageView. The position needs to be adjusted
        // accordingly.
        //
        int leftMarginOffset = (mImageView.getWidth() - scaledWidth) / 2;
        // Continuing the example in a 600x500 view, the offsets are (600-500)/2 = 50 and
        // (500-400)/2 = 50, added to the scaled print-area origin; odd differences are truncated
        // by integer division.
        int topMarginOffset = (mImageView.getHeight() - scaledHeight) / 2;
        int leftMarginValue = leftMarginOffset +
                mCurrentPrintArea.getScaledPreviewOriginX(mRawScaleX);
        int topMarginValue = topMarginOffset +
                mCurrentPrintArea.getScaledPreviewOriginY(mRawScaleY);

        // Width and height are truncated to int before animating.
        smoothTransitEditableZone(leftMarginValue, topMarginValue, (int) scaledPreviewWidth, (int) scaledPreviewHeight);
    }

    /**
     * Performs updates on the width, height, margin values of the editable zone.
     */
    private void smoothTransitEditableZone(int toLeftMargin, int toTopMargin, int toWidth, int toHeight) {
        // Starting from the zone's current layout params means a new placement animates from
        // wherever the previous one ended, including values left mid-animation.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEditableZone.getLayoutParams();
        int fromLeftMargin = params.leftMargin;
        int fromTopMargin = params.topMargin;
        int fromWidth = params.width;
        int fromHeight = params.height;

        ValueAnimator leftMarginAnimator = ValueAnimator.ofInt(fromLeftMargin, toLeftMargin);
        ValueAnimator topMarginAnimator = ValueAnimator.ofInt(fromTopMargin, toTopMargin);
        ValueAnimator widthAnimator = ValueAnimator.ofInt(fromWidth, toWidth);
        ValueAnimator heightAnimator = ValueAnimator.ofInt(fromHeight, toHeight);

        leftMarginAnimator.addUpdateListener(new EditableZoneAnimatorUpdateListener(EditableZoneAnimatorUpdateListener.TYPE_X));
        topMarginAnimator.addUpdateListener(new EditableZoneAnimatorUpdateListener(EditableZoneAnimatorUpdateListener.TYPE_Y));
        widthAnimator.addUpdateListener(new EditableZoneAnimatorUpdateListener(EditableZoneAnimatorUpdateListener.TYPE_WIDTH));
        heightAnimator.addUpdateListener(new EditableZoneAnimatorUpdateListener(EditableZoneAnimatorUpdateListener.TYPE_HEIGHT));

        // The four animators run together for 300 ms; each writes one field and reapplies the
        // params, so every frame carries the fields as far as each has advanced.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(leftMarginAnimator, topMarginAnimator, widthAnimator, heightAnimator);
        animatorSet.start();
    }

    /**
     * A null image is ignored, leaving the current image, stored variation image and zone
     * visibility unchanged.
     */
    public void setBagVariationImage(BagVariationImage bagVariationImage) {
        if (bagVariationImage != null) {
            mBagVariationImage = bagVariationImage;
            setNetworkImage(mBagVariationImage.getNetworkImage());
        }
    }

    public void setNetworkImage(NetworkImage networkImage) {
        mNetworkImage = networkImage;

        // The listener is re-set on each call, before the load, so an image already cached is
        // reported too; mListener must be set first or a loaded image throws.
        mImageView.setImageListener(new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                mListener.onSpotlightImageLoaded();
            }
        });

        // A null image clears the drawable; otherwise the original-size URL is loaded through the
        // image loader from NetworkManager.
        if (networkImage == null) {
            mImageView.setImageDrawable(null);
        } else {
            ImageLoader imageLoader = NetworkManager.getInstance(getContext()).getImageLoader();
            mImageView.setImageUrl(networkImage.getOriginal(), imageLoader);
        }

        // Preview images show the editable print zone.
        if ((mBagVariationImage != null) && (mBagVariationImage.getType() == BagVariationImage.TYPE_PREVIEW)) {
            showEditableZone();
        } else {
            hideEditableZone();
        }
    }

    private void hideEditableZone() {
        mEditableZone.setVisibility(View.GONE);
    }

    private void showEditableZone() {
        mEditableZone.setVisibility(View.VISIBLE);
    }

    /**
     * One listener per animated field; mType selects which layout-params field receives the
     * animated integer.
     */
    private class EditableZoneAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        public static final int TYPE_X = 1;
        public static final int TYPE_Y = 2;
        public static final int TYPE_WIDTH = 3;
        public static final int TYPE_HEIGHT = 4;

        private int mType = 0;

        public EditableZoneAnimatorUpdateListener(int valueType) {
            mType = valueType;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int value = (Integer) valueAnimator.getAnimatedValue();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEditableZone.getLayoutParams();
            switch (mType) {
                case TYPE_X:
                    layoutParams.leftMargin = value;
                    break;
                case TYPE_Y:
                    layoutParams.topMargin = value;
                    break;
                case TYPE_WIDTH:
                    layoutParams.width = value;
                    break;
                case TYPE_HEIGHT:
                    layoutParams.height = value;
                    break;
            }
            // Reapplying the params requests a new layout; changing the fields alone would not
            // move the zone on screen.
            mEditableZone.setLayoutParams(layoutParams);
        }
    };

    /**
     * The fragment passes itself here while creating its view.
     */
    public void setListener(BagDetailSpotlightListener listener) {
        mListener = listener;
    }
}
