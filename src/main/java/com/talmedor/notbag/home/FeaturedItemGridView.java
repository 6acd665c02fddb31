/*
 * A square grid cell that inflates its layout into itself and shows one network image through the
 * app's shared image loader. All three constructors run the same inflation, so the cell works
 * whether it is built in code or from XML.
 */
package com.talmedor.notbag.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.talmedor.notbag.R;
import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkManager;

public class FeaturedItemGridView extends RelativeLayout {

    private FadeInNetworkImageView mImageView;

    public FeaturedItemGridView(Context context) {
        super(context);
        initView();
    }

    public FeaturedItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeaturedItemGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaching to this makes the layout's views children of the cell, so findViewById on the
        // cell finds the image.
        LayoutInflater.from(getContext()).inflate(R.layout.view_featured_item_grid, this, true);
        mImageView = (FadeInNetworkImageView) findViewById(R.id.image);
    }

    public void setImageUrl(String url) {
        // The url, null included, is handed to the image view as is.
        mImageView.setImageUrl(url, NetworkManager.getInstance(getContext()).getImageLoader());
    }

    // keeps the view square by using the width for both dimensions
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
