/*
 * Shows one order's details. It takes the order id from its arguments, requests the order from the
 * server each time it starts, and fills four section views (summary, shipping, items, total) from
 * the result. A progress circle is shown while the request runs and hidden on success or error; on
 * error the sections are left unfilled.
 */
package com.talmedor.notbag.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.GetOrderDetailApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;

public class OrderDetailFragment extends NotBagFragment {
    public static final String KEY_ORDER_ID = "order_id";

    private ProgressBar mLoadingCircle;
    private OrderSummarySectionView mOrderSummarySectionView;
    private OrderShippingInfoSectionView mOrderShippingInfoSectionView;
    private OrderItemsSectionView mOrderItemsSectionView;
    private OrderTotalPriceSectionView mOrderTotalPriceSectionView;
    private int mRequestedOrderId;
    private Order mOrder;

    /**
     * Stores the id in the arguments Bundle so it is still available when the system recreates the
     * fragment.
     */
    public static OrderDetailFragment newInstance(int orderId) {
        Bundle args = new Bundle();
        args.putInt(KEY_ORDER_ID, orderId);

        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public OrderDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires construction through newInstance; otherwise getArguments() returns null.
        mRequestedOrderId = getArguments().getInt(KEY_ORDER_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_detail, container, false);

        mLoadingCircle = (ProgressBar) view.findViewById(R.id.loading_circle);
        mOrderSummarySectionView = (OrderSummarySectionView) view.findViewById(R.id.summary_view);
        mOrderShippingInfoSectionView = (OrderShippingInfoSectionView) view.findViewById(R.id.shipping_info_view);
        mOrderItemsSectionView = (OrderItemsSectionView) view.findViewById(R.id.items_view);
        mOrderTotalPriceSectionView = (OrderTotalPriceSectionView) view.findViewById(R.id.total_price_view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fetching in onStart means the views from onCreateView already exist, and the order is
        // requested again each time the fragment returns to the foreground.
        getOrderDetailFromServer();
    }

    private void getOrderDetailFromServer() {
        GetOrderDetailApi.Request request = new GetOrderDetailApi.Request(mRequestedOrderId,
                new GetOrderDetailApi.Listener() {
                    @Override
                    public void onSuccess(GetOrderDetailApi.Response parsedResponse) {
                        // The order is kept in mOrder and rendered before the circle is hidden.
                        mOrder = parsedResponse.getOrder();
                        showOrderDetail(mOrder);
                        mLoadingCircle.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ApiErrorResponse errorResponse) {
                        mLoadingCircle.setVisibility(View.GONE);
                    }
                });

        NetworkManager.getInstance(getActivity()).startRequest(request);
        // Shown once the request has been handed to the network manager; both callbacks hide it
        // again.
        mLoadingCircle.setVisibility(View.VISIBLE);
    }

    /**
     * Expects a non-null order; each section receives plain values taken from its getters.
     */
    private void showOrderDetail(Order order) {
        mOrderSummarySectionView.setOrderNumber(order.getOrderNumber());
        mOrderSummarySectionView.setOrderDate(order.getOrderDateString());
        mOrderSummarySectionView.setOrderStatus(order.getStatus());

        mOrderShippingInfoSectionView.setRecipient(order.getRecipient());
        mOrderShippingInfoSectionView.setAddress(order.getAddress());
        mOrderShippingInfoSectionView.setContactNumber(order.getContactNumber());

        mOrderItemsSectionView.setOrderItems(order.getOrderItems());

        mOrderTotalPriceSectionView.setTotalPrice(order.getTotalPrice());
    }
}
