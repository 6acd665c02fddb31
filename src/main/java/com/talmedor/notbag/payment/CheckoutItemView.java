/*
 * Displays one cart item in the checkout list: the bag design's title, the designer's username,
 * the unit price, the quantity and a thumbnail. initView inflates the layout and finds the child
 * views once. setShoppingCartItem stores the item and calls updateLayout, which writes every field
 * from it.
 */
package com.talmedor.notbag.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.talmedor.notbag.R;
import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkImage;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.wishcart.ShoppingCartItem;

public class CheckoutItemView extends RelativeLayout {
    /**
     * Item last bound; updateLayout reads only this field, so it must be set before updateLayout
     * runs.
     */
    private ShoppingCartItem mShoppingCartItem;

    private TextView mBagDesignNameTextView;
    private TextView mBagDesignerNameTextView;
    private TextView mPriceTextView;
    private TextView mQuantityTextView;
    private FadeInNetworkImageView mImageView;

    public CheckoutItemView(Context context) {
        super(context);
        initView();
    }

    public CheckoutItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CheckoutItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as parent and attach set to true places the children inside
        // this layout, which the findViewById calls below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.view_checkout_item, this, true);
        mBagDesignNameTextView = (TextView) findViewById(R.id.bag_design_name);
        mBagDesignerNameTextView = (TextView) findViewById(R.id.bag_designer_name);
        mPriceTextView = (TextView) findViewById(R.id.bag_price);
        mQuantityTextView = (TextView) findViewById(R.id.quantity);
        mImageView = (FadeInNetworkImageView) findViewById(R.id.checkout_item_view_thumb);
    }

    public void setShoppingCartItem(ShoppingCartItem shoppingCartItem) {
        mShoppingCartItem = shoppingCartItem;
        updateLayout();
    }

    private void updateLayout() {
        mBagDesignNameTextView.setText(mShoppingCartItem.getBagDesign().getTitle());
        mBagDesignerNameTextView.setText(mShoppingCartItem.getBagDesign().getDesignedBy().getUsername());
        // No space follows the currency string, so 120 becomes the currency string followed by
        // "120.00", with the decimal mark of the default locale.
        String priceString = String.format("%s%.2f", getContext().getString(R.string.currency_hkd), mShoppingCartItem.getBagDesign().getPrice());
        mPriceTextView.setText(priceString);
        // A quantity of 3 is shown as "x3".
        String quantityString = String.format("x%d", mShoppingCartItem.getQuantity());
        mQuantityTextView.setText(quantityString);
        ImageLoader imageLoader = NetworkManager.getInstance(getContext()).getImageLoader();
        NetworkImage networkImage = mShoppingCartItem.getBagDesign().getImage();
        // Uses the thumbnail URL rather than the full image.
        String imageUrl = networkImage.getThumbnail();
        mImageView.setImageUrl(imageUrl, imageLoader);
    }
}
