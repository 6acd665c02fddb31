/*
 * A RelativeLayout row that inflates the coupon layout and shows one Coupon: its name, network
 * image, valid date range and a look driven by its status. setCoupon stores the coupon and fills
 * the texts and image. It then passes getStatus to setCouponStatus, which dims the row and picks a
 * stamp image. All three constructors run the same inflation, so the child views exist before
 * setCoupon is called.
 */
package com.talmedor.notbag.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmedor.notbag.R;
import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkManager;

public class CouponView extends RelativeLayout {

  private Coupon mCoupon;

  private FadeInNetworkImageView mCouponImageView;
  private ImageView mCouponStampImageView;
  private TextView mCouponNameTextView;
  private TextView mCouponValidOnTextView;
  private TextView mCouponValidDatesTextView;

  public CouponView(Context context) {
    super(context);

    initView();
  }

  public CouponView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initView();
  }

  public CouponView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initView();
  }

  private void initView() {

    LayoutInflater inflater = LayoutInflater.from(getContext());
    // With attachToRoot true, the layout's children are added to this view and inflate returns
    // this view, so the lookups below search those children.
    View view = inflater.inflate(R.layout.view_coupon, this, true);

    mCouponImageView = (FadeInNetworkImageView) view.findViewById(R.id.coupon_image);
    mCouponStampImageView = (ImageView) view.findViewById(R.id.coupon_stamp);

    mCouponNameTextView = (TextView) view.findViewById(R.id.title_text_view);
    mCouponValidOnTextView = (TextView) view.findViewById(R.id.valid_on_text_view);
    mCouponValidDatesTextView = (TextView) view.findViewById(R.id.date_text_view);
  }

  public Coupon getCoupon() {
    return mCoupon;
  }

  public void setCoupon(Coupon coupon) {

    mCoupon = coupon;

    String couponName = coupon.getName();
    mCouponNameTextView.setText(couponName);

    String couponImageUrl = coupon.getImage().getOriginal();
    mCouponImageView.setImageUrl(couponImageUrl, NetworkManager.getInstance(getContext()).getImageLoader());

    // The pattern uses date4j DateTime.format tokens, where YYYY, MM and DD mean year, month and
    // day.
    String dateFormat = "YYYY-MM-DD";   // SIMPLE FORMAT for now

    String startDate = coupon.getStartDate(dateFormat);
    String endDate = coupon.getEndDate(dateFormat);

    String validDates = String.format("%s to %s", startDate, endDate);
    mCouponValidDatesTextView.setText(validDates);

    int status = mCoupon.getStatus();


    setCouponStatus(status);

  }

  /**
   * Both switches set a value for every status, including defaults that restore full opacity and
   * hide the stamp. RecyclerView reuses views, so without these resets a row last bound to an
   * expired or consumed coupon would keep its dimmed look and stamp.
   */
  private void setCouponStatus(int couponStatus) {

    // SPECIAL (Shared) cases for considered "invalid"
    switch (couponStatus) {

      case Coupon.STATUS_EXPIRED:
      case Coupon.STATUS_CONSUMED:

        dimCouponView(true);
        break;

      default:
        dimCouponView(false);
        break;
    }

    switch (couponStatus) {

      case Coupon.STATUS_EXPIRED:

        mCouponStampImageView.setVisibility(VISIBLE);
        mCouponStampImageView.setImageResource(R.drawable.coupon_expired);
        break;

      case Coupon.STATUS_CONSUMED:

        mCouponStampImageView.setVisibility(VISIBLE);
        mCouponStampImageView.setImageResource(R.drawable.coupon_redeemed);
        break;

      default:

        // Also "not yet consumable" included here
        mCouponStampImageView.setVisibility(GONE);
        break;
    }

  }

  /**
   * Expired and consumed rows drop to 30% opacity. The stamp image is left out, so it stays fully
   * visible over the faded row.
   */
  private void dimCouponView(boolean dim) {

    float alpha = dim ? 0.3f : 1.0f;

    mCouponNameTextView.setAlpha(alpha);
    mCouponValidDatesTextView.setAlpha(alpha);
    mCouponImageView.setAlpha(alpha);
    mCouponValidOnTextView.setAlpha(alpha);
  }
}
