/*
 * Redeems a promotion code with a POST to /coupon/redeem. The caller builds the Request with a
 * listener and passes the code through setSerial. The reply is reduced to a single success flag.
 * Success and error replies both go to the shared middleware first and then to the listener.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiPostRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

/**
 * @desc 兑换优惠券
 * @link POST /coupon/redeem
 */
public class RedeemPromotionCodeApi extends NotBagApi {

    public interface Listener {
        void onSuccess(Response response);
        void onError(ApiErrorResponse error);
    }

    /**
     * The URL is private to this class, so only Request uses it.
     */
    private static String makeApiUrl() {
        return String.format("%s/coupon/redeem", ApiManager.getApiDomain());
    }

    public static final class Response extends ApiResponse {

        private static final String KEY_SUCCESS = "success";

        private boolean mSuccess;


        public Response(JSONObject jsonObject) {
            super(jsonObject);

            // A reply without a success key, or with one that cannot be read as a boolean, counts
            // as a failed redemption.
            mSuccess = jsonObject.optBoolean(KEY_SUCCESS, false);
        }

        public boolean isSuccess() {
            return mSuccess;
        }
    }

    public static final class Request extends ApiPostRequest {

        // Params
        private static final String KEY_SERIAL = "serial";

        public Request(Listener listener) {
            // The callbacks run in a static context inside the super call, so they use only the
            // listener and mResponseMiddleware.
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

        public void setSerial(String serial) {
            // The code goes into the body params unchanged; there is no trimming and no check for
            // null or empty.
            mParams.put(KEY_SERIAL, serial);
        }
    }
}
