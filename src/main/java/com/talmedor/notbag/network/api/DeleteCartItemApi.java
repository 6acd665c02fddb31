/*
 * Removes one entry from the shopping cart with a DELETE to the cart path that ends in the entry's
 * id. Request takes the id and the listener together, so nothing has to be set before submitting.
 * Both outcomes reach the shared response middleware before the caller's listener.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiDeleteRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

import java.util.Locale;

public class DeleteCartItemApi extends NotBagApi {
    private DeleteCartItemApi() {
    }

    private static String makeApiUrl(final int cartItemId) {
        // This is the same URL that ChangeCartItemQuantityApi uses, so the HTTP method alone
        // decides whether the entry is deleted or updated. Locale.US keeps the id as ASCII digits;
        // for example, 305 becomes "/cart/305".
        return String.format(Locale.US, "%s/cart/%d", ApiManager.getApiDomain(), cartItemId);
    }

    public interface Listener {
        void onSuccess(Response response);

        void onError(ApiErrorResponse error);
    }

    public static final class Request extends ApiDeleteRequest {
        public Request(int cartItemId, final Listener listener) {
            super(makeApiUrl(cartItemId),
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
                            // The error body is extracted so that the listener gets an
                            // ApiErrorResponse rather than the raw Volley error.
                            JSONObject jsonObject
                                    = ApiErrorResponse.extractJsonObjectFromErrorResponse(error);
                            ApiErrorResponse response = new ApiErrorResponse(jsonObject);
                            mResponseMiddleware.onErrorReceived(response);
                            listener.onError(response);
                        }
                    }
            );
        }
    }

    public static final class Response extends ApiResponse {
        private static final String KEY_SUCCESS = "success";
        private boolean mSuccess;

        public Response(JSONObject jsonObject) {
            super(jsonObject);
            // The one-argument optBoolean returns false when the field is absent, so only an
            // explicit true or "true" counts as success.
            mSuccess = jsonObject.optBoolean(KEY_SUCCESS);
        }

        public boolean isSuccess() {
            return mSuccess;
        }
    }
}
