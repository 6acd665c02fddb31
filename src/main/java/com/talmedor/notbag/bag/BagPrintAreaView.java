/*
 * A square list tile that shows one print area's original-size image and reports that print area
 * to a listener when the image is tapped. setPrintArea stores the print area and starts the image
 * load; the fragment builds one tile per print area and wires the click to its selection setter.
 */
package com.talmedor.notbag.bag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.talmedor.notbag.R;
import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkManager;

public class BagPrintAreaView extends RelativeLayout {

    public interface OnBagPrintAreaClickListener {
        void onBagPrintAreaClick(PrintArea printArea);
    }

    private LayoutInflater mLayoutInflater;
    private FadeInNetworkImageView mImageView;

    private PrintArea mPrintArea;
    private OnBagPrintAreaClickListener mOnBagPrintAreaClickListener;

    public BagPrintAreaView(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    public BagPrintAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    public BagPrintAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * Attaching the inflated layout to this view lets the image view be found directly.
     */
    private void initView() {
        mLayoutInflater.inflate(R.layout.view_bag_print_area, this, true);
        mImageView = (FadeInNetworkImageView) findViewById(R.id.image);
        // Only the image view takes clicks, and the handler calls the listener directly, so
        // setOnBagPrintAreaClickListener must run before a tap can arrive.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnBagPrintAreaClickListener.onBagPrintAreaClick(mPrintArea);
            }
        });

        int marginSize = getContext().getResources()
                .getDimensionPixelSize(R.dimen.bag_detail_print_area_list_margin);
        // Bottom padding spaces tiles in the list and falls inside the square measured below.
        setPadding(0, 0, 0, marginSize);
    }

    /**
     * The print area and its image must be non-null; updateLayout reads the original URL without
     * checks.
     */
    public void setPrintArea(PrintArea printArea) {
        mPrintArea = printArea;
        updateLayout();
    }

    private void updateLayout() {
        ImageLoader imageLoader = NetworkManager.getInstance(getContext()).getImageLoader();
        String url = mPrintArea.getImage().getOriginal();
        mImageView.setImageUrl(url, imageLoader);
    }

    /**
     * Passing the width spec as the height spec makes the height follow the width; e.g. an exact
     * 200 px-wide slot measures 200x200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Make the square size base on width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setOnBagPrintAreaClickListener(OnBagPrintAreaClickListener onBagPrintAreaClickListener) {
        mOnBagPrintAreaClickListener = onBagPrintAreaClickListener;
    }

}
