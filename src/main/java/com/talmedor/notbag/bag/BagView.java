/*
 * A square card that shows one bag's name, price and thumbnail. setBag stores the bag and at once
 * writes its fields into the views inflated from the bag layout. The thumbnail is loaded through
 * the shared NetworkManager's Volley ImageLoader.
 */
package com.talmedor.notbag.bag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.talmedor.notbag.R;
import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkManager;

public class BagView extends RelativeLayout {
    private FadeInNetworkImageView mImageView;
    private LayoutInflater mLayoutInflater;
    private TextView mBagNameTextView;
    private TextView mPriceTextView;

    private Bag mBag;

    /**
     * Each constructor sets the inflater before initView, which needs it to inflate the layout
     * into this view.
     */
    public BagView(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    public BagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    public BagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        mLayoutInflater.inflate(R.layout.view_bag, this, true);

        mImageView = (FadeInNetworkImageView) findViewById(R.id.image);

        mPriceTextView = (TextView) findViewById(R.id.bag_price);
        mBagNameTextView = (TextView) findViewById(R.id.bag_name);
    }

    /**
     * Fills the views immediately, so the bag passed in must be non-null and must have a non-null
     * image.
     */
    public void setBag(Bag bag) {
        mBag = bag;
        updateLayout();
    }

    public Bag getBag() {
        return mBag;
    }

    private void updateLayout() {
        mBagNameTextView.setText(mBag.getName());

        // The currency string is followed by the price with two decimals, so 129.5 becomes that
        // prefix plus "129.50". String.format uses the default locale, so the decimal mark follows
        // that locale.
        mPriceTextView.setText(String.format(
            "%s%.2f",
            getResources().getString(R.string.currency_hkd),
            mBag.getPrice()));

        // The bag image's thumbnail URL and the shared loader are handed to the image view, which
        // performs the download.
        ImageLoader imageLoader = NetworkManager.getInstance(getContext()).getImageLoader();
        String url = mBag.getImage().getThumbnail();
        mImageView.setImageUrl(url, imageLoader);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // to make height equals to width
    }
}
