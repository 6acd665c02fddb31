/*
 * Shows the user's order history in a vertical list with dividers and opens the order detail
 * screen when a row is tapped. The list is fetched from the server from onStart or
 * setUserVisibleHint, only while the fragment is visible to the user and its view exists, and only
 * until one fetch succeeds. A spinner shows while a request is out and hides on success or error.
 */
package com.talmedor.notbag.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.misc.DividerItemDecoration;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.GetOrderHistoryApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.order.Order;
import com.talmedor.notbag.order.OrderDetailActivity;

import java.util.ArrayList;

public class ProfileOrderFragment extends NotBagFragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProfileOrderAdapter mProfileOrderAdapter;
    private ProgressBar mLoadingCircle;

    /**
     * Set to false by the first successful fetch, so later starts and visibility changes reuse the
     * loaded list. An error leaves it true, so the next start or the next time the fragment
     * becomes visible retries.
     */
    private boolean mRequestNewData = true;

    public static ProfileOrderFragment newInstance() {
        ProfileOrderFragment fragment = new ProfileOrderFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_order, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mLoadingCircle = (ProgressBar) v.findViewById(R.id.loading_circle);

        setupRecyclerView();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Covers the case where the fragment was marked visible before its view existed, when
        // setUserVisibleHint could not fetch.
        if (getUserVisibleHint() && mRequestNewData) {
            getOrderListFromServer();
        }
    }

    private void setupRecyclerView() {
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL));
        // Tells the RecyclerView that changes to its content do not change its own size.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mProfileOrderAdapter = new ProfileOrderAdapter(mOnOrderClickListener);
        mRecyclerView.setAdapter(mProfileOrderAdapter);
    }

    private ProfileOrderAdapter.OnOrderClickListener mOnOrderClickListener = new ProfileOrderAdapter.OnOrderClickListener() {
        @Override
        public void onOrderClick(Order order) {
            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
            // Only the order id is passed, under KEY_ORDER_ID.
            intent.putExtra(OrderDetailActivity.KEY_ORDER_ID, order.getId());
            startActivity(intent);
        }
    };

    private void getOrderListFromServer() {
        GetOrderHistoryApi.Request request = new GetOrderHistoryApi.Request(
                new GetOrderHistoryApi.Listener() {
                    @Override
                    public void onSuccess(GetOrderHistoryApi.Response parsedResponse) {
                        mLoadingCircle.setVisibility(View.GONE);
                        showOrders(parsedResponse.getOrders());
                        mRequestNewData = false;
                    }

                    @Override
                    public void onError(ApiErrorResponse errorResponse) {
                        mLoadingCircle.setVisibility(View.GONE);
                    }
                });
        NetworkManager.getInstance(getActivity()).startRequest(request);
        // The spinner is shown here and hidden by either callback.
        mLoadingCircle.setVisibility(View.VISIBLE);
    }

    private void showOrders(ArrayList<Order> orders) {
        // Replaces the whole list and redraws every row, since setDataSet itself does not notify.
        mProfileOrderAdapter.setDataSet(orders);
        mProfileOrderAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view check keeps this from touching the spinner and the list before onCreateView has
        // run, which can happen when the hint is set early.
        if (isVisibleToUser && getView() != null && mRequestNewData) {
            getOrderListFromServer();
        }
    }
}
