/*
 * Removes an item from the wish list by sending a DELETE to the wish path that ends in that item's
 * id. The id is bound into the URL when the Request is built. The parsed reply goes first to the
 * shared response middleware and then to the listener. Failures are turned into an
 * ApiErrorResponse and delivered in the same order.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiDeleteRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

import java.util.Locale;

public class DeleteWishListItemApi extends NotBagApi {
    private DeleteWishListItemApi() {
    }

    private static String makeApiUrl(final int wishListItemId) {
        // The path uses "/wish/" rather than "/cart/". Locale.US keeps the id in ASCII digits, so
        // id 12 gives "<domain>/wish/12".
        return String.format(Locale.US, "%s/wish/%d", ApiManager.getApiDomain(), wishListItemId);
    }

    public interface Listener {
        void onSuccess(Response response);

        void onError(ApiErrorResponse error);
    }

    public static final class Request extends ApiDeleteRequest {
        public Request(int wishListItemId, final Listener listener) {
            super(makeApiUrl(wishListItemId),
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
                            // The error body is extracted as JSON so that both the middleware and
                            // the listener receive the same ApiErrorResponse.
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
            // A missing "success" field means false, so only an explicit true marks the removal as
            // done.
            mSuccess = jsonObject.optBoolean(KEY_SUCCESS, false);
        }

        public boolean isSuccess() {
            return mSuccess;
        }
    }
}
