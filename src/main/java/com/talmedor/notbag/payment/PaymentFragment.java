/*
 * Gets the cart item ids, address id and coupon id through its arguments and shows how many items
 * are being ordered. The place-order button sends one order request and shows a loading dialog,
 * which both callbacks dismiss. Only a response flagged as success moves on: HomeActivity is
 * opened on that order's detail and this activity finishes. An error, or a response not flagged as
 * success, leaves the user on this screen.
 */
package com.talmedor.notbag.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.home.HomeActivity;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.PostOrderApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;

/**
 * Places the order for the checked-out cart items, address and coupon. Payment itself is left to
 * the billing service, so the order is placed awaiting payment and its detail is shown.
 */
public class PaymentFragment extends NotBagFragment {

    /**
     * These are keys into the fragment's arguments Bundle, written by newInstance and read back in
     * onCreate.
     */
    private static final String KEY_CART_ITEM_IDS = "cart_item_ids";
    private static final String KEY_ADDRESS_ID = "address_id";
    private static final String KEY_COUPON_ID = "coupon_id";

    private int[] mCartItemIds;
    private int mAddressId;
    private int mCouponId;

    /**
     * A coupon id of 0 means no coupon.
     */
    public static PaymentFragment newInstance(int[] cartItemIds, int addressId, int couponId) {
        Bundle args = new Bundle();
        // Values passed as arguments survive when the fragment is recreated, which is why they are
        // read back in onCreate instead of being set through setters.
        args.putIntArray(KEY_CART_ITEM_IDS, cartItemIds);
        args.putInt(KEY_ADDRESS_ID, addressId);
        args.putInt(KEY_COUPON_ID, couponId);
        PaymentFragment fragment = new PaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments exist only when the fragment was built through newInstance. A null id
        // array would fail when onCreateView reads its length.
        mCartItemIds = getArguments().getIntArray(KEY_CART_ITEM_IDS);
        mAddressId = getArguments().getInt(KEY_ADDRESS_ID);
        mCouponId = getArguments().getInt(KEY_COUPON_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);

        TextView itemsTextView = (TextView) view.findViewById(R.id.payment_items_text_view);
        // The count is passed twice: once to pick the plural form and once as the format argument.
        // For example, 1 picks the singular form and 3 picks the plural form with "3".
        itemsTextView.setText(getResources().getQuantityString(R.plurals.shopping_cart_items,
                mCartItemIds.length, mCartItemIds.length));

        Button placeOrderButton = (Button) view.findViewById(R.id.place_order_button);
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postOrderToServer();
            }
        });

        return view;
    }

    /**
     * A failed order stays on this screen; the activity shows the server's message.
     */
    private void postOrderToServer() {
        PostOrderApi.Request request = new PostOrderApi.Request(new PostOrderApi.Listener() {
            @Override
            public void onSuccess(PostOrderApi.Response parsedResponse) {
                dismissLoadingDialog();
                // When the flag is false, the dialog is dismissed and nothing else happens, so the
                // user stays here.
                if (parsedResponse.isSuccess()) {
                    showOrderDetail(parsedResponse.getOrderId());
                }
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                dismissLoadingDialog();
            }
        });
        request.addCartItems(mCartItemIds);
        request.setAddressId(mAddressId);
        // The coupon is only added to the request when it is not 0.
        if (mCouponId != 0) {
            request.setCouponId(mCouponId);
        }
        NetworkManager.getInstance(getActivity()).startRequest(request);
        // Both callbacks dismiss this dialog, so it is dismissed whether the request succeeds or
        // fails.
        showLoadingDialog();
    }

    /**
     * Home opens the new order's detail; finishing leaves the payment flow off the stack.
     */
    private void showOrderDetail(int orderId) {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtra(HomeActivity.INTENT_CUSTOM_ACTION, HomeActivity.CUSTOM_ACTION_ORDER_DETAIL);
        intent.putExtra(HomeActivity.INTENT_ORDER_ID, orderId);
        startActivity(intent);
        // The activity is finished after startActivity, so going back from the order detail does
        // not return to payment.
        getActivity().finish();
    }
}
