/*
 * Fetches the user's coupon list with a GET to the /user/coupon path and hands the parsed result
 * to a caller-supplied Listener. A Request is built with the listener. On a JSON reply, its
 * callback wraps the body in a Response, which reads the coupons array. The Response then goes
 * first to the shared middleware and then to the listener. On failure, the error body becomes an
 * ApiErrorResponse and takes the same two steps, so the middleware's event-bus post happens before
 * the listener hears of the error.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.coupon.Coupon;
import com.talmedor.notbag.network.request.ApiGetRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @desc 获取用户优惠券列表
 * @link GET /user/coupon
 */
public class GetUserCouponListApi extends NotBagApi {

    public interface Listener {
        void onSuccess(Response response);
        void onError(ApiErrorResponse error);
    }

    private static String makeApiUrl() {
        // The path is appended to whatever ApiManager.getApiDomain() returns, with a slash between
        // them.
        return String.format("%s/user/coupon", ApiManager.getApiDomain());
    }

    public static final class Response extends ApiResponse {

        private static final String KEY_COUPONS = "coupons";

        private ArrayList<Coupon> mCoupons = new ArrayList<>();

        public Response(JSONObject jsonObject) {
            super(jsonObject);
            // The empty list from the field initializer is replaced here by whatever
            // optArrayListFromJson returns for the "coupons" key.
            mCoupons = Coupon.optArrayListFromJson(jsonObject, KEY_COUPONS);
        }

        public ArrayList<Coupon> getCoupons() {
            return mCoupons;
        }
    }


    public static final class Request extends ApiGetRequest {

        public Request(Listener listener) {
            // Both callbacks are created inside the super call, before this Request exists, so
            // they can reach only the listener argument and static state such as
            // mResponseMiddleware.
            super(makeApiUrl(), new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Response responseObj = new Response(response);
                    mResponseMiddleware.onSuccessReceived(responseObj);
                    listener.onSuccess(responseObj);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    JSONObject json = ApiErrorResponse.extractJsonObjectFromErrorResponse(error);
                    ApiErrorResponse response = new ApiErrorResponse(json);
                    mResponseMiddleware.onErrorReceived(response);
                    listener.onError(response);
                }
            });
        }
    }
}
