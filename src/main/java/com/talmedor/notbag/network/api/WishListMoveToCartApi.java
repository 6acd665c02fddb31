/*
 * Moves one wishlist item into the cart with a POST to /wishlist/{id}/move. The item id is fixed
 * when the Request is created, because it is part of the URL. The Request has no setters for body
 * fields. The reply is reduced to a success flag, and both outcomes go through the shared
 * middleware before the listener.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiPostRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

import java.util.Locale;

/**
 * @desc 收藏转到购物车
 * @link POST /wishlist/{wish_id}/move
 */
public class WishListMoveToCartApi extends NotBagApi {

    public interface Listener {

        void onSuccess(Response response);

        void onError(ApiErrorResponse error);

    }

    /**
     * Only the nested types and makeApiUrl are used, so the outer class cannot be instantiated.
     */
    private WishListMoveToCartApi() { }

    public static String makeApiUrl(int wishListItemId) {
        // Locale.US keeps the id in ASCII digits; for example, id 7 yields
        // "<domain>/wishlist/7/move".
        return String.format(Locale.US, "%s/wishlist/%d/move", ApiManager.getApiDomain(), wishListItemId);
    }

    public static final class Response extends ApiResponse {

        private static final String KEY_SUCCESS = "success";

        private boolean mSuccess;

        public Response(JSONObject jsonObject) {
            super(jsonObject);

            // A missing or non-boolean success value reads as false.
            mSuccess = jsonObject.optBoolean(KEY_SUCCESS, false);
        }

        public boolean isSuccess() {
            return mSuccess;
        }
    }

    public static final class Request extends ApiPostRequest {

        public Request(int wishListItemId, Listener listener) {
            // The item id is used only to build the URL.
            super(makeApiUrl(wishListItemId), new com.android.volley.Response.Listener<JSONObject>() {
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
                    // The listener runs after the middleware has posted the error.
                    listener.onError(response);
                }
            });
        }
    }
}
