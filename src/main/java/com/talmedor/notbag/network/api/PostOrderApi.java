/*
 * Places an order for cart items and returns the new order id. The Request extends
 * OrderPostRequest, whose success callback receives raw text rather than JSON, so the text is
 * parsed here and a parse failure is routed as an error. Parameters are kept as an ordered list of
 * key/value pairs, filled after construction by addCartItems, setAddressId and setCouponId. Every
 * outcome passes through the shared middleware before reaching the listener.
 */
package com.talmedor.notbag.network.api;

import android.util.Pair;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.OrderPostRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 发起订单
 */
public class PostOrderApi extends NotBagApi {
    /**
     * Only the nested types are meant to be used, so the outer class cannot be instantiated.
     */
    private PostOrderApi() {
    }

    public interface Listener {
        void onSuccess(Response response);

        void onError(ApiErrorResponse error);
    }

    /**
     * Places an order for the given cart items to one address, with an optional coupon. The body
     * repeats the cart item key once per item, which OrderPostRequest's pair list allows.
     */
    public static final class Request extends OrderPostRequest {
        /**
         * Each cart item id gets its own pair under this one key.
         */
        private static final String KEY_CART_ITEMS = "cart_items[]";
        private static final String KEY_ADDRESS_ID = "address_id";
        private static final String KEY_COUPON_ID = "user_coupon_id";

        /**
         * A list rather than a map, so the same key can appear several times. Field initializers
         * run before the constructor body, so the list is non-null when handed to setParamList.
         */
        private List<Pair<String, String>> mParamList = new LinkedList<Pair<String, String>>();

        public Request(final Listener listener) {
            super(ApiManager.postOrder(),
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String string) {
                            // The request hands over raw text, so the JSON is parsed here; a body
                            // that is not JSON is treated as an error.
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(string);
                            } catch (JSONException e) {
                                // Because it is built from an empty object, this error response
                                // carries no fields from the server.
                                ApiErrorResponse response = new ApiErrorResponse(new JSONObject());
                                mResponseMiddleware.onErrorReceived(response);
                                listener.onError(response);
                                return;
                            }
                            Response response = new Response(jsonObject);
                            mResponseMiddleware.onSuccessReceived(response);
                            listener.onSuccess(response);
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            JSONObject jsonObject
                                    = ApiErrorResponse.extractJsonObjectFromErrorResponse(error);
                            ApiErrorResponse response = new ApiErrorResponse(jsonObject);
                            mResponseMiddleware.onErrorReceived(response);
                            listener.onError(response);
                        }
                    }
            );
            // The adders below append to this same list object after it has been handed over.
            setParamList(mParamList);
        }

        public void addCartItems(int[] ids) {
            // Given ids {3, 5}, this adds ("cart_items[]","3") and then ("cart_items[]","5"). An
            // empty array adds nothing, and a second call appends more pairs instead of replacing
            // earlier ones.
            for (int id : ids) {
                mParamList.add(new Pair<String, String>(KEY_CART_ITEMS, Integer.toString(id)));
            }
        }

        public void setAddressId(int id) {
            // Each call appends another pair, so calling this twice sends address_id twice.
            mParamList.add(new Pair<String, String>(KEY_ADDRESS_ID, Integer.toString(id)));
        }

        public void setCouponId(int id) {
            // The coupon is optional: without this call, no user_coupon_id pair is in the list.
            mParamList.add(new Pair<String, String>(KEY_COUPON_ID, Integer.toString(id)));
        }
    }

    public static final class Response extends ApiResponse {
        private static final String KEY_SUCCESS = "success";
        private static final String KEY_ORDER_ID = "order_id";

        private boolean mSuccess;
        private int mOrderId;

        public Response(JSONObject responseJson) {
            super(responseJson);
            mSuccess = responseJson.optBoolean(KEY_SUCCESS, false);
            // With no default given, a missing or non-numeric order_id reads as 0, and success
            // defaults to false.
            mOrderId = responseJson.optInt(KEY_ORDER_ID);
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        public int getOrderId() {
            return mOrderId;
        }
    }
}
