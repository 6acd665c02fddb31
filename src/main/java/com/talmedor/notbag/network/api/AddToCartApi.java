/*
 * Adds a bag design to the shopping cart with a PUT to the cart endpoint, sending the design id
 * and quantity as request parameters. The caller builds a Request with a listener, sets both
 * values, then submits it. The Volley callbacks wrap the reply, pass it to the shared response
 * middleware, and then to the listener. Success is read from the reply's "success" flag, not from
 * the HTTP outcome alone.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiPutRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

public class AddToCartApi extends NotBagApi {
    private AddToCartApi() {
    }

    /**
     * There is no id in this path, because the design is named by the bag_design_id parameter.
     * ChangeCartItemQuantityApi and DeleteCartItemApi reach a single cart entry by appending its
     * id to this same path.
     */
    private static String makeApiUrl() {
        return String.format("%s/cart", ApiManager.getApiDomain());
    }

    public interface Listener {
        void onSuccess(Response response);

        void onError(ApiErrorResponse error);
    }

    public static final class Request extends ApiPutRequest {
        private static final String KEY_BAG_DESIGN_ID = "bag_design_id";
        private static final String KEY_QUANTITY = "quantity";

        public Request(final Listener listener) {
            super(makeApiUrl(),
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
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
        }

        /**
         * Values are stored as decimal strings because the parameter map takes strings; for
         * example, id 15 is sent as "15".
         */
        public void setBagDesignId(int id) {
            mParams.put(KEY_BAG_DESIGN_ID, Integer.toString(id));
        }

        public void setQuantity(int quantity) {
            mParams.put(KEY_QUANTITY, Integer.toString(quantity));
        }
    }


    public static final class Response extends ApiResponse {
        private static final String KEY_SUCCESS = "success";

        private boolean mSuccess;

        public Response(JSONObject responseJson) {
            super(responseJson);
            // A missing "success" field, or one that is neither true nor "true", yields false, so
            // isSuccess() is false unless the reply says otherwise.
            mSuccess = responseJson.optBoolean(KEY_SUCCESS, false);
        }


        public boolean isSuccess() {
            return mSuccess;
        }
    }
}
