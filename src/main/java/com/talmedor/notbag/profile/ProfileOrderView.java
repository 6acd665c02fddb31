package com.talmedor.notbag.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmedor.notbag.R;
import com.talmedor.notbag.order.Order;

/**
 * View that displays individual order of type {@link Order}.
 */
public class ProfileOrderView extends RelativeLayout {

    private TextView mOrderNumberTextView;
    private TextView mOrderDateTextView;
    private TextView mStatusTextView;
    private TextView mRecipientTextView;
    private TextView mAddressTextView;
    private TextView mContactNumberTextView;
    private TextView mTotalPriceTextView;
    private Order mOrder;

    public ProfileOrderView(Context context) {
        super(context);
        initView();
    }

    public ProfileOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProfileOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Obtain the inflated view components from xml file and
     * store them in instance variables (i.e. to be filled
     * with data of the order).
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this view (attachToRoot true) makes the returned view this layout itself,
        // so the lookups below search the inflated children.
        View view = inflater.inflate(R.layout.view_order, this, true);

        mOrderNumberTextView = (TextView)view.findViewById(R.id.order_number_content);
        mOrderDateTextView = (TextView)view.findViewById(R.id.order_date_content);
        mStatusTextView = (TextView)view.findViewById(R.id.status_content);
        mRecipientTextView = (TextView)view.findViewById(R.id.recipient_content);
        mAddressTextView = (TextView)view.findViewById(R.id.address_content);
        mContactNumberTextView = (TextView)view.findViewById(R.id.contact_number_content);
        mTotalPriceTextView = (TextView)view.findViewById(R.id.total_price_content);
    }

    /**
     * Set the Order object for this view and
     * fill the view with info of the provided
     * order object.
     * @param order the order to be displayed
     */
    public void setOrder(Order order) {
        mOrder = order;
        // Each field is written on every call, so a view reused for another order shows no
        // leftover values.
        mOrderNumberTextView.setText(order.getOrderNumber());
        mOrderDateTextView.setText(order.getCreatedAtStringValue());
        mStatusTextView.setText(order.getStatus());
        mRecipientTextView.setText(order.getRecipient());
        mAddressTextView.setText(order.getAddress());
        mContactNumberTextView.setText(order.getContactNumber());
        // Prints the currency string, a space, then the price rounded to two decimals, e.g. 12.5
        // becomes "12.50" after the currency text.
        mTotalPriceTextView.setText(String.format("%s %.2f", getResources().getString(R.string.currency_hkd), order.getTotalPrice()));
    }

    public Order getOrder() {
        return mOrder;
    }
}
