/*
 * Shows one applied coupon at checkout. initView inflates the layout and wires the close button.
 * setCoupon fills in the name and image and keeps the coupon, and setDiscountAmount writes the
 * discount line. Tapping close hands the kept coupon to the registered
 * CheckOutCouponActionListener, and the view itself changes nothing on that tap.
 */
package com.talmedor.notbag.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmedor.notbag.R;
import com.talmedor.notbag.coupon.Coupon;
import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkManager;

public class CheckoutCouponView extends RelativeLayout {
    private TextView mCouponNameTextView;
    private TextView mCouponAmountTextView;
    private FadeInNetworkImageView mCouponImageView;
    private ImageButton mCouponRemoveButton;
    /**
     * Called from the close button without a null check, so it must be set before the button can
     * be tapped.
     */
    private CheckOutCouponActionListener mCheckOutCouponActionListener;
    /**
     * Coupon handed back on removal; it stays null until setCoupon runs.
     */
    private Coupon mCoupon;

    public CheckoutCouponView(Context context) {
        super(context);
        initView();
    }

    public CheckoutCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CheckoutCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaching with true makes the inflated children part of this view, which the
        // findViewById calls below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.view_checkout_coupon, this, true);
        mCouponNameTextView = (TextView) findViewById(R.id.coupon_title);
        mCouponAmountTextView = (TextView) findViewById(R.id.coupon_amount);
        mCouponImageView = (FadeInNetworkImageView) findViewById(R.id.coupon_image);
        mCouponRemoveButton = (ImageButton) findViewById(R.id.close_button);
        mCouponRemoveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckOutCouponActionListener.onCouponRemove(mCoupon);
            }
        });
    }

    public interface CheckOutCouponActionListener {
        void onCouponRemove(Coupon currentCoupon);
    }

    public void setCheckOutCouponActionListener(CheckOutCouponActionListener checkOutCouponActionListener) {
        mCheckOutCouponActionListener = checkOutCouponActionListener;
    }

    public void setCoupon(Coupon coupon) {
        mCoupon = coupon;
        mCouponNameTextView.setText(coupon.getName());
        // Loads the full-size image URL through the shared image loader from NetworkManager.
        mCouponImageView.setImageUrl(coupon.getImage().getOriginal(), NetworkManager.getInstance(getContext()).getImageLoader());
    }

    public void setDiscountAmount(double discountAmount) {
        // A discount of 12.5 gives the currency string, a space, "-12.50" and a trailing space,
        // with the decimal mark of the default locale.
        String discountAmountString = String.format("%s -%.2f ", getResources().getString(R.string.currency_hkd), discountAmount);
        mCouponAmountTextView.setText(discountAmountString);
    }
}
