package com.talmedor.notbag.instagram.view;

import android.content.Context;

import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkManager;

/**
 * One square Instagram thumbnail in the picker's grid; the adapter handles its clicks.
 */
public class InstagramMediaView extends FadeInNetworkImageView {

    public InstagramMediaView(Context context) {
        super(context);
    }

    /**
     * Loads through NetworkManager's shared image loader for this context, so callers only give
     * the url.
     */
    public void setImageUrl(String url) {
        setImageUrl(url, NetworkManager.getInstance(getContext()).getImageLoader());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The vertical grid fixes the column width, so the height follows it to make a square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
