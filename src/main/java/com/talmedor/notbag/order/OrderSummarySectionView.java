/*
 * Shows an order's number, date and status as three text views inflated from one layout into this
 * LinearLayout. Each constructor calls initView before returning, so the setters work straight
 * after construction, and each one only replaces the text of its own view.
 */
package com.talmedor.notbag.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmedor.notbag.R;

public class OrderSummarySectionView extends LinearLayout {
    private TextView mOrderNumberTextView;
    private TextView mOrderDateTextView;
    private TextView mOrderStatusTextView;

    public OrderSummarySectionView(Context context) {
        super(context);
        initView();
    }

    public OrderSummarySectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderSummarySectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaching the inflated layout to this view is what lets findViewById below locate the
        // content views among this view's children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_summary_section, this, true);

        mOrderNumberTextView = (TextView)findViewById(R.id.order_number_content);
        mOrderDateTextView = (TextView)findViewById(R.id.order_date_content);
        mOrderStatusTextView = (TextView)findViewById(R.id.order_status_content);
    }

    /**
     * Values are displayed exactly as passed; no date or number formatting is done in this class,
     * so callers format first.
     */
    public void setOrderNumber(String orderNumber) {
        mOrderNumberTextView.setText(orderNumber);
    }

    public void setOrderDate(String orderDate) {
        mOrderDateTextView.setText(orderDate);
    }

    public void setOrderStatus(String orderStatus) {
        mOrderStatusTextView.setText(orderStatus);
    }
}
