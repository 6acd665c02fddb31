/*
 * Fetches the saved-design wishlist with a GET to /wishlist and delivers it to a Listener. The
 * Request's success callback parses the reply into a Response holding the wishlist items, gives it
 * to the shared middleware, then to the listener. On error, the server's JSON is pulled from the
 * Volley error, wrapped in an ApiErrorResponse and sent down the same path.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiGetRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;
import com.talmedor.notbag.wishcart.WishListItem;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @desc 获取产品设计收藏列表
 * @link GET /wishlist
 */
public class GetWishListApi extends NotBagApi {

    public interface Listener {
        void onSuccess(Response response);
        void onError(ApiErrorResponse error);
    }

    /**
     * Public, so other code can build the same URL without creating a Request.
     */
    public static String makeApiUrl() {
        return String.format("%s/wishlist", ApiManager.getApiDomain());
    }

    public static final class Response extends ApiResponse {

        private static final String KEY_WISHLIST = "wishlist";

        private ArrayList<WishListItem> mWishList = new ArrayList<>();


        public Response(JSONObject jsonObject) {
            super(jsonObject);

            // Items are read from the "wishlist" key; the empty list from the initializer is
            // discarded in favour of the returned one.
            mWishList = WishListItem.optArrayListFromJson(jsonObject, KEY_WISHLIST);
        }

        public ArrayList<WishListItem> getWishList() {
            return mWishList;
        }
    }

    public static final class Request extends ApiGetRequest {

        public Request(Listener listener) {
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
                    // The error body the server sent is extracted from the Volley error before it
                    // is wrapped.
                    JSONObject json = ApiErrorResponse.extractJsonObjectFromErrorResponse(error);
                    ApiErrorResponse response = new ApiErrorResponse(json);
                    mResponseMiddleware.onErrorReceived(response);
                    listener.onError(response);
                }
            });
        }
    }
}
