/*
 * A gallery cell that loads the thumbnail-size URL of one variation image through the image loader
 * from NetworkManager, reloading each time setBagVariationImage is called. The cell shows no other
 * content and reacts to nothing else.
 */
package com.talmedor.notbag.bag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.talmedor.notbag.R;
import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkManager;

/**
 * Represents an image thumbnail in the bag detail gallery.
 */
public class BagDetailThumbnailView extends RelativeLayout {
    private LayoutInflater mLayoutInflater;
    private FadeInNetworkImageView mImageView;

    private BagVariationImage mBagVariationImage;

    public BagDetailThumbnailView(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    public BagDetailThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    public BagDetailThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * Attaching the inflated layout to this view lets the image view be found directly.
     */
    private void initView() {
        mLayoutInflater.inflate(R.layout.view_bag_gallery, this, true);
        mImageView = (FadeInNetworkImageView) findViewById(R.id.image);
    }

    /**
     * The image and its NetworkImage must be non-null, since updateLayout dereferences both
     * without checks.
     */
    public void setBagVariationImage(BagVariationImage bagVariationImage) {
        mBagVariationImage = bagVariationImage;
        updateLayout();
    }

    private void updateLayout() {
        ImageLoader imageLoader = NetworkManager.getInstance(getContext()).getImageLoader();

        // The variation image's own thumbnail is shown.
        String url = mBagVariationImage.getNetworkImage().getThumbnail();

        // The thumbnail URL is used rather than the original, unlike the spotlight, which loads
        // the full image.
        mImageView.setImageUrl(url, imageLoader);
    }
}
