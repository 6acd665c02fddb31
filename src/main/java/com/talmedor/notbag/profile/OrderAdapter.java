/*
 * Feeds a list of orders to a RecyclerView. Each holder wraps a freshly built OrderView, and
 * binding passes the order at that position to the view's setOrder.
 */
package com.talmedor.notbag.profile;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    private ArrayList<Order> mDataSet;

    {
        mDataSet = new ArrayList<>();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OrderView orderView = new OrderView(parent.getContext());
        OrderViewHolder viewHolder = new OrderViewHolder(orderView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        OrderView orderView = holder.getView();
        Order order = mDataSet.get(position);

        orderView.setOrder(order);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void setDataSet(ArrayList<Order> dataSet) {
        // Keeps the given list itself rather than a copy, so later edits to that list are seen on
        // the adapter's next count or bind.
        mDataSet = dataSet;
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        private OrderView mOrderView;

        public OrderViewHolder(OrderView view) {
            super(view);
            mOrderView = view;
        }

        public OrderView getView() {
            return mOrderView;
        }

    }




}
