/*
 * Feeds a list of Coupon objects into a RecyclerView, one CouponView per row, and forwards row
 * taps to the single OnCouponClickListener given at construction. Each new holder is wired to that
 * listener. Binding pushes the coupon at the row position into the view, and a click reads the
 * coupon back from that view.
 */
package com.talmedor.notbag.coupon;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

  private ArrayList<Coupon> mDataSet = new ArrayList<Coupon>();

  private OnCouponClickListener mListener;

  public CouponAdapter(OnCouponClickListener listener) {
    super();
    mListener = listener;
  }

  @Override
  public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    CouponView couponView = new CouponView(parent.getContext());

    CouponViewHolder holder = new CouponViewHolder(couponView);
    holder.setOnCouponClickListener(mListener);

    return holder;
  }

  @Override
  public void onBindViewHolder(CouponViewHolder holder, int position) {

    CouponView couponView = holder.getView();

    Coupon coupon = mDataSet.get(position);

    couponView.setCoupon(coupon);
  }

  @Override
  public int getItemCount() {
    return mDataSet.size();
  }

  /**
   * Keeps the caller's list itself rather than a copy and does not notify the adapter, so the
   * caller must trigger a refresh after swapping lists.
   */
  public void setDataSet(ArrayList<Coupon> dataSet) {
    mDataSet = dataSet;
  }

  public static class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private CouponView mCouponView;

    private OnCouponClickListener mOnCouponClickListener;

    public CouponViewHolder(CouponView view) {
      super(view);

      mCouponView = view;
      mCouponView.setOnClickListener(this);
    }

    public CouponView getView() {
      return mCouponView;
    }

    @Override
    public void onClick(View v) {

      if (v instanceof CouponView) {
        CouponView couponView = (CouponView)v;
        Coupon coupon = couponView.getCoupon();
        mOnCouponClickListener.onCouponClick(coupon);
      }
    }


    public void setOnCouponClickListener(OnCouponClickListener onCouponClickListener) {
      mOnCouponClickListener = onCouponClickListener;
    }
  }

  public interface OnCouponClickListener {
    void onCouponClick(Coupon coupon);
  }

}
