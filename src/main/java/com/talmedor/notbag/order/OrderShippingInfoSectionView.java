/*
 * Shows a recipient, an address and a contact number as three text views inflated from one layout
 * into this RelativeLayout. Every constructor runs initView, so the three views are looked up
 * before any setter can be called, and each setter only replaces the text of its own view.
 */
package com.talmedor.notbag.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmedor.notbag.R;

public class OrderShippingInfoSectionView extends RelativeLayout {
    private TextView mRecipientTextView;
    private TextView mAddressTextView;
    private TextView mContactNumberTextView;

    public OrderShippingInfoSectionView(Context context) {
        super(context);
        initView();
    }

    public OrderShippingInfoSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderShippingInfoSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this view with attach set to true makes the layout's contents children of this
        // view, which is why findViewById on this view finds them below.
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_shipping_info_section, this, true);

        mRecipientTextView = (TextView)findViewById(R.id.recipient);
        mAddressTextView = (TextView)findViewById(R.id.address);
        mContactNumberTextView = (TextView)findViewById(R.id.contact_no);
    }

    /**
     * The string is shown as given; a null or empty value just leaves the line blank.
     */
    public void setRecipient(String recipient) {
        mRecipientTextView.setText(recipient);
    }

    public void setAddress(String address) {
        mAddressTextView.setText(address);
    }

    public void setContactNumber(String contactNumber) {
        mContactNumberTextView.setText(contactNumber);
    }
}
