/*
 * Shows a list of orders in a RecyclerView, one ProfileOrderView per row. Binding hands each order
 * to its view, and a tap reads the order back from the view and passes it to the listener given to
 * the constructor.
 */
package com.talmedor.notbag.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.order.Order;

import java.util.ArrayList;

public class ProfileOrderAdapter extends RecyclerView.Adapter<ProfileOrderAdapter.OrderViewHolder> {

    /**
     * Starts empty. setDataSet swaps in the caller's list without notifying, so the caller must
     * call a notify method afterwards.
     */
    private ArrayList<Order> mDataSet;
    private OnOrderClickListener mListener;

    public interface OnOrderClickListener {
        void onOrderClick(Order order);
    }

    public ProfileOrderAdapter(OnOrderClickListener listener) {
        mDataSet = new ArrayList<Order>();
        mListener = listener;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = new ProfileOrderView(parent.getContext());
        OrderViewHolder viewHolder = new OrderViewHolder((ProfileOrderView) v);
        // All holders share this one listener.
        viewHolder.setOnOrderClickListener(mListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        ProfileOrderView orderView = holder.getView();
        Order order = mDataSet.get(position);
        orderView.setOrder(order);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void setDataSet(ArrayList<Order> orders) {
        mDataSet = orders;
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ProfileOrderView mOrderView;
        private OnOrderClickListener mOnOrderClickListener;

        public OrderViewHolder(ProfileOrderView view) {
            super(view);
            mOrderView = view;
            mOrderView.setOnClickListener(this);
        }

        public ProfileOrderView getView() {
            return mOrderView;
        }

        @Override
        public void onClick(View v) {
            // The order comes from the view rather than from an adapter position, so it is the one
            // last bound to this row.
            if (v instanceof ProfileOrderView) {
                ProfileOrderView view = (ProfileOrderView) v;
                Order order = view.getOrder();
                mOnOrderClickListener.onOrderClick(order);
            }
        }

        public void setOnOrderClickListener(OnOrderClickListener onOrderClickListener) {
            mOnOrderClickListener = onOrderClickListener;
        }
    }
}
