/*
 * Changes the quantity of one existing cart entry with a PUT to the cart path that ends in that
 * entry's id. The entry id is fixed when the Request is built, and the new quantity is set
 * afterwards as a parameter. The reply reaches the listener only after the shared response
 * middleware has seen it. Success comes from the reply's "success" flag.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiPutRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

import java.util.Locale;

public class ChangeCartItemQuantityApi extends NotBagApi {
    private ChangeCartItemQuantityApi() {
    }

    private static String makeApiUrl(final int shoppingCartItemId) {
        // Locale.US keeps the id in plain ASCII digits with no grouping, so id 1234 always gives
        // "<domain>/cart/1234" whatever the device locale. DeleteCartItemApi builds the same URL
        // and differs only in its HTTP method.
        return String.format(Locale.US, "%s/cart/%d", ApiManager.getApiDomain(), shoppingCartItemId);
    }

    public interface Listener {
        void onSuccess(Response response);

        void onError(ApiErrorResponse error);
    }

    public static final class Request extends ApiPutRequest {
        private static final String KEY_QUANTITY = "quantity";

        /**
         * The entry id is used only to build the URL and is not also sent as a parameter.
         */
        public Request(final int shoppingCartItemId, final Listener listener) {
            super(makeApiUrl(shoppingCartItemId),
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

        public void setQuantity(int quantity) {
            // Integer.toString keeps ASCII digits whatever the device locale, as the server expects.
            mParams.put(KEY_QUANTITY, Integer.toString(quantity));
        }
    }

    public static final class Response extends ApiResponse {
        private static final String KEY_SUCCESS = "success";
        private boolean mSuccess;

        public Response(JSONObject jsonObject) {
            super(jsonObject);
            // The one-argument optBoolean returns false when "success" is missing, which matches
            // the explicit false default that AddToCartApi passes.
            mSuccess = jsonObject.optBoolean(KEY_SUCCESS);
        }

        public boolean isSuccess() {
            return mSuccess;
        }
    }
}
