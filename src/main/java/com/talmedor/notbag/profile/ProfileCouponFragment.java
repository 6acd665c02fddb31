/*
 * Loads the user's coupons from the server into a list each time the view is created, with a
 * loading circle shown until a reply arrives. Two optional listeners, set after newInstance, shape
 * its behaviour: the QR listener lets the scan button open the scanner, and the payment listener
 * makes tapping a coupon select it. A scanned code arrives as a PromotionCodeScanEvent and is sent
 * to be redeemed under a loading dialog. A successful redemption fetches the whole list again.
 */
package com.talmedor.notbag.profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.coupon.Coupon;
import com.talmedor.notbag.coupon.CouponAdapter;
import com.talmedor.notbag.event.PromotionCodeScanEvent;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.GetUserCouponListApi;
import com.talmedor.notbag.network.api.RedeemPromotionCodeApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.payment.PaymentActivity;

import java.util.ArrayList;

/**
 * The user's coupons. Opened from checkout, a tapped coupon goes back through the payment
 * listener; from the profile, tapping does nothing. A scanned promotion code is redeemed and the
 * list reloaded.
 */
public class ProfileCouponFragment extends NotBagFragment {

    private RecyclerView mRecyclerView;
    private CouponAdapter mCouponAdapter;
    private ProgressBar mLoadingCircle;

    // Set only when opened from checkout
    private PaymentActivity.OnPaymentFragmentActionListener mPaymentFragmentActionListener;
    /**
     * When this is null, the scan button does nothing.
     */
    private QrCodeListener mQrCodeListener;

    /**
     * Takes no arguments; callers set the listeners through the setters afterwards.
     */
    public static ProfileCouponFragment newInstance() {
        ProfileCouponFragment fragment = new ProfileCouponFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_coupon, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mLoadingCircle = (ProgressBar) v.findViewById(R.id.loading_circle);

        v.findViewById(R.id.scan_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQrCodeListener != null) {
                    mQrCodeListener.onRequestQrCodeScanner();
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The click listener checks mPaymentFragmentActionListener when the coupon is tapped, so
        // the setter may be called after the view exists.
        mCouponAdapter = new CouponAdapter(mOnCouponClickListener);
        mRecyclerView.setAdapter(mCouponAdapter);

        // The list is fetched on every onCreateView, so it is fetched again whenever the view is
        // rebuilt.
        getCouponListFromServer();

        return v;
    }

    // Receives the code posted by the QR scanner
    @Override
    protected boolean getShouldRegisterEventBus() {
        return true;
    }

    private CouponAdapter.OnCouponClickListener mOnCouponClickListener = new CouponAdapter.OnCouponClickListener() {
        @Override
        public void onCouponClick(Coupon coupon) {
            if (mPaymentFragmentActionListener != null) {
                mPaymentFragmentActionListener.onCouponSelected(coupon);
            }
        }
    };

    private void getCouponListFromServer() {
        GetUserCouponListApi.Request request = new GetUserCouponListApi.Request(
                new GetUserCouponListApi.Listener() {
                    @Override
                    public void onSuccess(GetUserCouponListApi.Response response) {
                        // On success, the list is replaced with the server's coupons.
                        mLoadingCircle.setVisibility(View.GONE);
                        showCoupons(response.getCoupons());
                    }

                    @Override
                    public void onError(ApiErrorResponse error) {
                        // On error, the circle is hidden and the coupons already shown stay as
                        // they were.
                        mLoadingCircle.setVisibility(View.GONE);
                    }
                });
        NetworkManager.getInstance(getActivity()).startRequest(request);
        // Both callbacks hide the circle again.
        mLoadingCircle.setVisibility(View.VISIBLE);
    }

    private void showCoupons(ArrayList<Coupon> coupons) {
        // The adapter's data is replaced, not appended to, and notifyDataSetChanged redraws every
        // row.
        mCouponAdapter.setDataSet(coupons);
        mCouponAdapter.notifyDataSetChanged();
    }

    /**
     * A failed redemption shows the server's message through the activity's ApiError handler.
     */
    private void redeemPromotionCode(String promotionCode) {
        RedeemPromotionCodeApi.Request request = new RedeemPromotionCodeApi.Request(
                new RedeemPromotionCodeApi.Listener() {
                    @Override
                    public void onSuccess(RedeemPromotionCodeApi.Response response) {
                        dismissLoadingDialog();
                        // After a redemption that succeeds, the whole list is fetched again
                        // instead of inserting a single coupon. A response not flagged as success
                        // only closes the dialog.
                        if (response.isSuccess()) {
                            getCouponListFromServer();
                        }
                    }

                    @Override
                    public void onError(ApiErrorResponse error) {
                        dismissLoadingDialog();
                    }
                });
        request.setSerial(promotionCode);
        // Redeeming blocks the screen with a dialog, while loading the list only uses the inline
        // circle.
        showLoadingDialog();
        NetworkManager.getInstance(getActivity()).startRequest(request);
    }

    public void onEvent(PromotionCodeScanEvent event) {
        // This greenrobot EventBus version finds handlers by the method name onEvent and the
        // parameter type, so renaming this method would stop scans from arriving.
        redeemPromotionCode(event.getPromotionalCode());
    }

    public void setPaymentFragmentActionListener(PaymentActivity.OnPaymentFragmentActionListener listener) {
        // This is set only when the screen is opened from checkout; without it, tapping a coupon
        // does nothing.
        mPaymentFragmentActionListener = listener;
    }

    public void setQrCodeListener(QrCodeListener qrCodeListener) {
        mQrCodeListener = qrCodeListener;
    }

    /**
     * Implemented by the hosting activity, which opens the QR scanner.
     */
    public interface QrCodeListener {
        void onRequestQrCodeScanner();
    }
}
