/*
 * Draws one wish list row: a RelativeLayout that inflates its own child layout and fills the name,
 * designer, price and thumbnail from the item's bag design. The adapter calls setWishListItem on
 * each bind, which stores the item and redraws every field.
 */
package com.talmedor.notbag.wishcart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.talmedor.notbag.R;
import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkManager;

public class WishListItemView extends RelativeLayout {
    private TextView mBagDesignNameTextView;
    private TextView mBagDesignerNameTextView;
    private TextView mPriceTextView;
    private FadeInNetworkImageView mImageView;

    private LayoutInflater mLayoutInflater;

    private WishListItem mWishListItem;

    public WishListItemView(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    public WishListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    public WishListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // Attaching to this view makes it the parent of the inflated layout, so the findViewById
        // calls below resolve its children. Every constructor runs this.
        mLayoutInflater.inflate(R.layout.view_wish_list_item, this, true);
        mBagDesignNameTextView = (TextView)findViewById(R.id.bag_design_name);
        mBagDesignerNameTextView = (TextView)findViewById(R.id.bag_designer_name);
        mPriceTextView = (TextView)findViewById(R.id.bag_price);
        mImageView = (FadeInNetworkImageView)findViewById(R.id.wish_list_item_view_thumb);
    }


    /**
     * The item must have a bag design with a designer and an image, because updateLayout
     * dereferences each of them without checks.
     */
    public void setWishListItem(WishListItem wishListItem) {
        this.mWishListItem = wishListItem;
        updateLayout();
    }

    private void updateLayout() {
        mBagDesignNameTextView.setText(mWishListItem.getBagDesign().getTitle());
        // Concatenating with "" turns the username into a String, so a null username shows as the
        // text null.
        mBagDesignerNameTextView.setText(""+mWishListItem.getBagDesign().getDesignedBy().getUsername());
        // The currency string comes first, then the price with two decimals. For example, a price
        // of 120.5 becomes the currency text followed by 120.50; the default locale decides the
        // decimal separator.
        String priceString = String.format("%s%.2f",getContext().getString(R.string.currency_hkd),mWishListItem.getBagDesign().getPrice());
        mPriceTextView.setText(priceString);
        // The ImageLoader comes from the shared NetworkManager instance, so all rows use one
        // loader.
        ImageLoader imageLoader= NetworkManager.getInstance(getContext()).getImageLoader();
        // Each row loads its own design's image.
        String imageUrl = mWishListItem.getBagDesign().getImage().getThumbnail();
        mImageView.setImageUrl(imageUrl, imageLoader);
    }
}
