/*
 * Runs the checkout screen, showing the cart items passed to newInstance, the shipping address and
 * a total, and letting the user apply or remove a coupon. Each coupon change and each onStart goes
 * through checkoutFromServer, which sends the current cart and coupon. When the reply answers the
 * newest request, it replaces the local cart with the server's and redraws the items, the coupon
 * row and the total. mLastCheckoutCoupon is the state these paths share with the continue button.
 * Address taps, coupon picking and continuing are forwarded to the activity listener, and each is
 * skipped while that listener is unset.
 */
package com.talmedor.notbag.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.coupon.Coupon;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.CheckoutApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.order.OrderItemsSectionView;
import com.talmedor.notbag.order.OrderTotalPriceSectionView;
import com.talmedor.notbag.wishcart.ShoppingCartItem;

import java.util.ArrayList;

public class CheckoutFragment extends NotBagFragment {

    private PaymentActivity.OnPaymentFragmentActionListener onPaymentFragmentActionListener;
    private RelativeLayout mAddressLayout;
    private Button mContinueButton;
    private OrderItemsSectionView mOrderItemsSectionView;
    private LinearLayout mItemsLinearLayout;
    /**
     * Starts as the list from the arguments and is replaced by each accepted server reply, so
     * later requests send the server's cart.
     */
    private ArrayList<ShoppingCartItem> mShoppingCartItems;
    private OrderTotalPriceSectionView mOrderTotalPriceSectionView;
    private RelativeLayout mRedeemCouponButton;
    private CheckoutAddressSectionView mCheckoutAddressSectionView;
    private TextView mTotalPriceTextView;
    /**
     * Coupon of the newest request. It is set before its reply arrives and put back on error, and
     * the continue button passes it on as it stands, even while that request is pending.
     */
    private Coupon mLastCheckoutCoupon;

    private static final String KEY_SELECTED_ADDRESS = "selected_address";
    private static final String KEY_SHOPPING_CART_ITEMS = "shopping_cart_items";

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.checkout_address_cell:
                    if (onPaymentFragmentActionListener != null)
                        onPaymentFragmentActionListener.onCheckoutAddressCellClicked();
                    break;
                case R.id.continue_button:
                    if (onPaymentFragmentActionListener != null)
                        onPaymentFragmentActionListener.onCheckoutContinueButtonClicked(mLastCheckoutCoupon);
                    break;
                case R.id.checkout_redeem_coupon_wrapper:
                    if (onPaymentFragmentActionListener != null)
                        onPaymentFragmentActionListener.onRedeemCouponButtonClicked();
                    break;
            }
        }
    };

    /**
     * Removal sends a request with no coupon; once that reply is accepted, the item list is
     * rebuilt without a coupon row.
     */
    private CheckoutCouponView.CheckOutCouponActionListener mCheckOutCouponActionListener = new CheckoutCouponView.CheckOutCouponActionListener() {
        @Override
        public void onCouponRemove(Coupon currentCoupon) {
            // If coupon is removed, nullify it and send request to server
            // Remove coupon from view
            checkoutFromServer(null);
        }
    };

    public static CheckoutFragment newInstance(ArrayList<ShoppingCartItem> selectedShoppingCartItems) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_SHOPPING_CART_ITEMS, selectedShoppingCartItems);
        CheckoutFragment fragment = new CheckoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public CheckoutFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read without a check, so the fragment must be built with arguments, as
        // newInstance does; a missing list becomes empty.
        mShoppingCartItems = getArguments().getParcelableArrayList(KEY_SHOPPING_CART_ITEMS);
        if (mShoppingCartItems == null) {
            mShoppingCartItems = new ArrayList<>();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start requests a checkout with no coupon, so mLastCheckoutCoupon becomes null and
        // the reply shows the cart without a discount.
        checkoutFromServer(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkout, container, false);
        mAddressLayout = (RelativeLayout) view.findViewById(R.id.checkout_address_cell);
        mAddressLayout.setOnClickListener(mOnClickListener);
        mContinueButton = (Button) view.findViewById(R.id.continue_button);
        mContinueButton.setOnClickListener(mOnClickListener);
        mRedeemCouponButton = (RelativeLayout) view.findViewById(R.id.checkout_redeem_coupon_wrapper);
        mRedeemCouponButton.setOnClickListener(mOnClickListener);
        mCheckoutAddressSectionView = (CheckoutAddressSectionView) view.findViewById(R.id.checkout_address_view);
        mOrderItemsSectionView = (OrderItemsSectionView) view.findViewById(R.id.items_view);
        mOrderTotalPriceSectionView = (OrderTotalPriceSectionView) view.findViewById(R.id.total_price_view);
        // Until the first reply arrives, the screen shows the local items and their undiscounted
        // sum.
        setItemsCell();
        setTotalPrice(0);
        return view;
    }

    /**
     * Does nothing while no view exists; a null address shows the no-address state instead of the
     * shipping info.
     */
    public void setAddressCell(Address address) {
        View view = getView();
        if ( view != null ) {
            if (address == null) {
                setNoAddress();
            } else {
                mCheckoutAddressSectionView.setNoAddressVisibility(false);
                mCheckoutAddressSectionView.setShippingInfoVisibility(true);
                mCheckoutAddressSectionView.setRecipient(address.getRecipient());
                mCheckoutAddressSectionView.setAddress(address.getAddressForDisplay());
                mCheckoutAddressSectionView.setContactNumber(address.getContactNoForDisplay());
            }
        }
    }

    public void setNoAddress() {
        View view = getView();
        if (view != null) {
            mCheckoutAddressSectionView.setNoAddressVisibility(true);
            mCheckoutAddressSectionView.setShippingInfoVisibility(false);
        }
    }

    private String getStringForTotalPrice() {
        double totalPrice = 0;
        for (ShoppingCartItem shoppingCartItem : mShoppingCartItems) {
            totalPrice += shoppingCartItem.getBagDesign().getPrice() * shoppingCartItem.getQuantity();
        }

        // Fills the footer format string with the currency string and the summed price.
        return getString(R.string.checkout_list_view_footer_total_price, getString(R.string.currency_hkd), totalPrice);
    }

    public void setOnPaymentFragmentActionListener(PaymentActivity.OnPaymentFragmentActionListener onPaymentFragmentActionListener) {
        this.onPaymentFragmentActionListener = onPaymentFragmentActionListener;
    }

    private void setItemsCell() {
        mOrderItemsSectionView.setShoppingCartItems(mShoppingCartItems);
    }

    /**
     * Sums price times quantity over the current cart, so items at 100 x2 and 50 x1 give 250.
     */
    private double calculateTotalPrice() {
        double totalPrice = 0;
        for (ShoppingCartItem shoppingCartItem : mShoppingCartItems) {
            totalPrice += shoppingCartItem.getBagDesign().getPrice() * shoppingCartItem.getQuantity();
        }
        return totalPrice;
    }

    private void setTotalPrice(double discount) {
        // With that cart and a discount of 30, the section receives 220.
        mOrderTotalPriceSectionView.setTotalPrice(calculateTotalPrice() - discount);
    }

    public void setCoupon(Coupon coupon) {
        // Nothing is shown for the coupon until the server accepts it; a refused coupon leaves the
        // previous one in force.
        checkoutFromServer(coupon);
    }

    /**
     * Sends the current cart and optional coupon to the server; the reply to the latest request
     * replaces the local item list.
     */
    private void checkoutFromServer(final Coupon coupon) {
        // Captured before the field is overwritten below, so an error can roll back to it.
        final Coupon previousCoupon = mLastCheckoutCoupon;
        // The listener compares its own coupon with the field when the reply arrives. The
        // comparison is by reference, so another Coupon object with the same id counts as a
        // different request, while two requests with no coupon both pass.
        CheckoutApi.Request request = new CheckoutApi.Request(new CheckoutApi.Listener() {
            @Override
            public void onSuccess(CheckoutApi.Response parsedResponse) {
                // A reply to a request that a later one replaced is dropped; the later reply
                // shows its own coupon and discount.
                if (coupon != mLastCheckoutCoupon) {
                    return;
                }
                // Update UI
                mShoppingCartItems = parsedResponse.getCart();
                // Clearing first keeps rows from an earlier reply from staying beside the new
                // ones.
                mOrderItemsSectionView.clearAllList();
                mOrderItemsSectionView.setShoppingCartItems(mShoppingCartItems);
                double discountAmount = parsedResponse.getDiscount();
                if (mLastCheckoutCoupon != null) {
                    // The field equals coupon here, so a coupon row appears only for coupon
                    // requests, carrying the server's discount and the removal listener.
                    mOrderItemsSectionView.setCoupon(mLastCheckoutCoupon, discountAmount, mCheckOutCouponActionListener);
                }
                // The total is the new cart's sum minus the server's discount.
                setTotalPrice(discountAmount);
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                // A refused coupon is dropped; the one in force before it stays. A request that
                // a later one replaced changes nothing.
                if (coupon == mLastCheckoutCoupon) {
                    // For example, with A in force, B is requested and refused, and the field
                    // returns to A; no view changes here.
                    mLastCheckoutCoupon = previousCoupon;
                }
            }
        });
        // Add all the cart items to the checkout api
        request.addCartItems(mShoppingCartItems);
        // Set before sending, so both reply handlers can tell whether this request is still the
        // newest.
        mLastCheckoutCoupon = coupon;
        if (coupon != null) {
            request.setCouponId(coupon.getId());
        }
        NetworkManager.getInstance(getActivity()).startRequest(request);
    }
}
