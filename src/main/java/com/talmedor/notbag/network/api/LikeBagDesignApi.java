/*
 * Sets or clears the user's like on one bag design with a PUT to /bag/design/{id}/like and reports
 * the resulting state. A Request takes the design id, which becomes part of the URL, and a
 * listener. setActionType supplies the is_liked body value. The Response reads a success flag,
 * whether the user now likes the design, and the current like count. Both outcomes reach the
 * shared middleware before the listener.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiPutRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

import java.util.Locale;

/**
 * @desc 收藏/取消收藏产品设计
 * @link PUT /bag/design/{designId}/like
 */
public class LikeBagDesignApi extends NotBagApi {

    public interface Listener {
        void onSuccess(Response response);
        void onError(ApiErrorResponse error);
    }

    private LikeBagDesignApi() {}

    public static String makeApiUrl(int bagDesignId) {
        // Locale.US keeps %d in ASCII digits whatever the device locale; for example, id 42 yields
        // "<domain>/bag/design/42/like".
        return String.format(Locale.US, "%s/bag/design/%d/like", ApiManager.getApiDomain(), bagDesignId);
    }

    public static final class Response extends ApiResponse {

        private static final String KEY_SUCCESS = "success";
        private static final String KEY_SELF_LIKED = "self_liked";
        private static final String KEY_LIKE_COUNT = "like_count";

        private boolean mSuccess;
        private boolean mSelfLiked;
        private int mLikeCount;

        public Response(JSONObject jsonObject) {
            super(jsonObject);

            // Each field falls back when its key is missing: success and self_liked read as false,
            // and like_count as 0. So a bare {} reply looks like a failed request with no likes.
            mSuccess = jsonObject.optBoolean(KEY_SUCCESS, false);
            mSelfLiked = jsonObject.optBoolean(KEY_SELF_LIKED, false);
            mLikeCount = jsonObject.optInt(KEY_LIKE_COUNT, 0);
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        public boolean isSelfLiked() {
            return mSelfLiked;
        }

        public int getLikeCount() {
            return mLikeCount;
        }
    }

    public static final class Request extends ApiPutRequest {

        private static final String KEY_IS_LIKE = "is_liked";
        /**
         * ACTION_UNLIKE and ACTION_LIKE are the values meant for setActionType.
         */
        public static final int ACTION_UNLIKE = 0;
        public static final int ACTION_LIKE = 1;

        public Request(int bagDesignId, Listener listener) {
            // The design id is used only to build the URL; it is not added to the params.
            super(makeApiUrl(bagDesignId), new com.android.volley.Response.Listener<JSONObject>() {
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

        public void setActionType(int type) {
            // The int is sent as text: ACTION_LIKE becomes is_liked "1" and ACTION_UNLIKE becomes
            // "0". Any other int is passed through unchecked.
            mParams.put(KEY_IS_LIKE, Integer.toString(type));
        }
    }
}
