package com.talmedor.notbag.bag;

import android.content.Context;

import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkImage;
import com.talmedor.notbag.network.NetworkManager;

/**
 * One square thumbnail cell of the bag design gallery, a horizontal grid of two rows; the adapter
 * handles its clicks.
 */
public class BagDesignGalleryView extends FadeInNetworkImageView {

    /**
     * Created in code by the gallery adapter.
     */
    public BagDesignGalleryView(Context context) {
        super(context);
    }

    /**
     * Shows the thumbnail size, not the original, loaded through NetworkManager's shared image
     * loader for this view's context.
     */
    public void setNetworkImage(NetworkImage networkImage) {
        setImageUrl(networkImage.getThumbnail(), NetworkManager.getInstance(getContext()).getImageLoader());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The horizontal grid fixes the row height, so the width follows it to make a square.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
