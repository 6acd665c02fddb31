/*
 * Shows one order's details in a RelativeLayout. Every constructor inflates the order layout into
 * this view and caches its seven text views, and setOrder later fills them from an Order. The
 * cache must exist before setOrder runs, and each constructor's call to initView ensures that.
 */
package com.talmedor.notbag.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmedor.notbag.R;

public class OrderView extends RelativeLayout {


    private TextView mOrderNumberTextView;
    private TextView mOrderDateTextView;
    private TextView mStatusTextView;
    private TextView mRecipientTextView;
    private TextView mAddressTextView;
    private TextView mContactNumberTextView;
    private TextView mTotalPriceTextView;

    private Order mOrder;

    public OrderView(Context context) {
        super(context);
        initView();
    }

    public OrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this with attachToRoot true adds the layout's children to this view and returns
        // this view, so the lookups below search those children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_order, this, true);

        mOrderNumberTextView = (TextView) view.findViewById(R.id.order_number_content);
        mOrderDateTextView = (TextView) view.findViewById(R.id.order_date_content);
        mStatusTextView = (TextView) view.findViewById(R.id.status_content);
        mRecipientTextView = (TextView) view.findViewById(R.id.recipient_content);
        mAddressTextView = (TextView) view.findViewById(R.id.address_content);
        mContactNumberTextView = (TextView) view.findViewById(R.id.contact_number_content);
        mTotalPriceTextView = (TextView) view.findViewById(R.id.total_price_content);
    }

    public void setOrder(Order order) {
        mOrder = order;

        mOrderNumberTextView.setText(order.getOrderNumber());
        mOrderDateTextView.setText(order.getCreatedAtStringValue());
        mStatusTextView.setText(order.getStatus());
        mRecipientTextView.setText(order.getRecipient());
        mAddressTextView.setText(order.getAddress());
        mContactNumberTextView.setText(order.getContactNumber());
        // The price appears as the currency string, a space and the amount with two decimals, so
        // 12.5 becomes "<currency> 12.50". The format uses the default locale, and a NaN price
        // from a missing total_price prints as NaN.
        mTotalPriceTextView.setText(String.format("%s %.2f", getResources().getString(R.string.currency_hkd),
                order.getTotalPrice()));
    }



}
