/*
 * Shows the checkout's delivery address block. A shipping-info view holds the recipient, address
 * and contact number, and a separate text view tells the user there is no address. The two
 * visibility setters are independent, so a caller shows one and hides the other; the three text
 * setters only forward to the shipping-info view.
 */
package com.talmedor.notbag.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmedor.notbag.R;
import com.talmedor.notbag.order.OrderShippingInfoSectionView;

public class CheckoutAddressSectionView extends RelativeLayout {
    private TextView mNoAddressTextView;
    private OrderShippingInfoSectionView mOrderShippingInfoSectionView;

    public CheckoutAddressSectionView(Context context) {
        super(context);
        initView();
    }

    public CheckoutAddressSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CheckoutAddressSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The inflated layout must contain an OrderShippingInfoSectionView under
        // shipping_info_view, or the cast below fails.
        LayoutInflater.from(getContext()).inflate(R.layout.view_checkout_address_section, this, true);

        mNoAddressTextView = (TextView) findViewById(R.id.no_address);
        mOrderShippingInfoSectionView = (OrderShippingInfoSectionView) findViewById(R.id.shipping_info_view);
    }

    /**
     * This does not touch the shipping info; setShippingInfoVisibility has to be called with the
     * opposite value to keep only one shown.
     */
    public void setNoAddressVisibility(boolean isVisible) {
        mNoAddressTextView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setShippingInfoVisibility(boolean isVisible) {
        mOrderShippingInfoSectionView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Forwards unchanged, so a hidden shipping-info view still keeps the text for when it is shown
     * again.
     */
    public void setRecipient(String recipient) {
        mOrderShippingInfoSectionView.setRecipient(recipient);
    }

    public void setAddress(String address) {
        mOrderShippingInfoSectionView.setAddress(address);
    }

    public void setContactNumber(String contactNumber) {
        mOrderShippingInfoSectionView.setContactNumber(contactNumber);
    }
}
