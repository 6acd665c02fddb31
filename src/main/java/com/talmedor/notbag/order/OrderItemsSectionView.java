/*
 * Fills a section with rows for either order items or shopping-cart items, plus an optional coupon
 * row, using one container for item rows and another for the coupon. Each setter clears its
 * container before adding fresh rows, so repeated calls replace rather than append, and
 * clearAllList empties both.
 */
package com.talmedor.notbag.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.talmedor.notbag.R;
import com.talmedor.notbag.coupon.Coupon;
import com.talmedor.notbag.payment.CheckoutCouponView;
import com.talmedor.notbag.payment.CheckoutItemView;
import com.talmedor.notbag.wishcart.ShoppingCartItem;

import java.util.ArrayList;

public class OrderItemsSectionView extends LinearLayout {
    private LinearLayout mOrderItemsLinearLayout;
    private LinearLayout mCouponLinearLayout;

    public OrderItemsSectionView(Context context) {
        super(context);
        initView();
    }

    public OrderItemsSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderItemsSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_items_section, this, true);

        mOrderItemsLinearLayout = (LinearLayout) findViewById(R.id.order_items_wrapper);
        mCouponLinearLayout = (LinearLayout) findViewById(R.id.coupon_wrapper);
    }

    /**
     * Adds one OrderItemView per item in list order. Requires a non-null list, since the loop
     * iterates it directly.
     */
    public void setOrderItems(ArrayList<OrderItem> items) {
        mOrderItemsLinearLayout.removeAllViews();

        for (OrderItem item : items) {
            OrderItemView orderItemView = new OrderItemView(getContext());
            orderItemView.setOrderItem(item);
            mOrderItemsLinearLayout.addView(orderItemView);
        }
    }

    /**
     * Uses the same container as setOrderItems, so whichever setter runs last decides which kind
     * of rows are shown.
     */
    public void setShoppingCartItems(ArrayList<ShoppingCartItem> items) {
        mOrderItemsLinearLayout.removeAllViews();

        for (ShoppingCartItem item : items) {
            CheckoutItemView checkOutItemView = new CheckoutItemView(getContext());
            checkOutItemView.setShoppingCartItem(item);
            mOrderItemsLinearLayout.addView(checkOutItemView);
        }
    }

    /**
     * Only one coupon row exists at a time. The discount amount and listener are handed to the row
     * unchanged.
     */
    public void setCoupon(Coupon coupon, double discountAmount, CheckoutCouponView.CheckOutCouponActionListener listener) {
        mCouponLinearLayout.removeAllViews();

        CheckoutCouponView checkoutCouponView = new CheckoutCouponView(getContext());
        checkoutCouponView.setCoupon(coupon);
        checkoutCouponView.setDiscountAmount(discountAmount);
        checkoutCouponView.setCheckOutCouponActionListener(listener);
        mCouponLinearLayout.addView(checkoutCouponView);
    }

    /**
     * Leaves both containers empty, ready for the next setter call.
     */
    public void clearAllList() {
        mOrderItemsLinearLayout.removeAllViews();
        mCouponLinearLayout.removeAllViews();
    }
}
