/*
 * Renders one order item as a row: bag design title, the designer's username, unit price,
 * quantity, and a thumbnail fetched through the shared image loader. Every constructor inflates
 * the layout and looks up the child views, so setOrderItem can be called right after construction
 * and replaces the whole display on each call.
 */
package com.talmedor.notbag.order;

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

public class OrderItemView extends RelativeLayout {
    private FadeInNetworkImageView mImageView;
    private TextView mBagDesignNameTextView;
    private TextView mBagDesignerNameTextView;
    private TextView mPriceTextView;
    private TextView mQuantityTextView;
    private OrderItem mOrderItem;

    public OrderItemView(Context context) {
        super(context);
        initView();
    }

    public OrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as root and attach set to true puts the layout's children
        // inside this RelativeLayout, which lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_item, this, true);

        mBagDesignNameTextView = (TextView) findViewById(R.id.bag_design_name);
        mBagDesignerNameTextView = (TextView) findViewById(R.id.bag_designer_name);
        mPriceTextView = (TextView) findViewById(R.id.bag_price);
        mQuantityTextView = (TextView) findViewById(R.id.quantity);
        mImageView = (FadeInNetworkImageView) findViewById(R.id.order_item_view_thumb);
    }

    public void setOrderItem(OrderItem item) {
        mOrderItem = item;

        updateLayout();
    }

    private void updateLayout() {
        // Expects an item with a bag design, a designer and an image; these nested objects are
        // read without null checks.
        mBagDesignNameTextView.setText(mOrderItem.getBagDesign().getTitle());
        mBagDesignerNameTextView.setText(mOrderItem.getBagDesign().getDesignedBy().getUsername());

        // Currency label followed by the price to one decimal place, so a unit price of 120 shows
        // the label then "120.0". Formatting uses the default locale.
        String priceString = String.format("%s%.1f", getContext().getString(R.string.currency_hkd), mOrderItem.getUnitPrice());
        mPriceTextView.setText(priceString);

        // A quantity of 3 shows as "x3".
        String quantityString = String.format("x%d", mOrderItem.getQuantity());
        mQuantityTextView.setText(quantityString);

        // Thumbnails are loaded through the image loader shared by the network manager.
        ImageLoader imageLoader = NetworkManager.getInstance(getContext()).getImageLoader();
        NetworkImage image = mOrderItem.getBagDesign().getImage();
        String imageUrl = image.getThumbnail();
        mImageView.setImageUrl(imageUrl, imageLoader);
    }
}
