/*
 * Builds a GET request for the signed-in Instagram user's recent media and turns the reply into
 * typed objects. Request stores the caller's query values in the inherited parameter map and wraps
 * the caller's Listener in the two Volley callbacks. A JSON success becomes a Response holding a
 * Pagination and a Media list. A Volley error becomes an ApiErrorResponse, so the caller sees only
 * these two result types.
 */
package com.talmedor.notbag.network.api.instagram;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.instagram.model.Media;
import com.talmedor.notbag.network.request.ApiGetRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetInstagramUserRecentMediaApi {
    /**
     * Private so the outer class is never instantiated; it only groups the nested types and the
     * URL helper.
     */
    private GetInstagramUserRecentMediaApi() {

    }

    /**
     * Called once per Request at construction, so a domain change in ApiManager affects only
     * requests built afterwards.
     */
    private static String makeApiUrl () {
        return ApiManager.getInstagramApiDomain() + "/v1/users/self/media/recent";
    }

    public static final class Request extends ApiGetRequest {
        private static final String KEY_ACCESS_TOKEN = "access_token";
        private static final String KEY_COUNT = "count";
        private static final String KEY_MAX_ID = "max_id";
        private static final String KEY_MIN_ID = "min_id";

        public Request(final Listener listener) {
            // Adapts Volley's JSON listener to the caller's Listener; the caller's listener is
            // captured and must be non-null, or either callback throws.
            super(makeApiUrl(), new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Parsing runs at delivery time, so onSuccess receives fully built objects
                    // rather than raw JSON.
                    final Response parsedResponse = new Response(response);
                    listener.onSuccess(parsedResponse);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error's response body is read as JSON, so onError gets the same
                    // ApiErrorResponse type whatever went wrong.
                    final JSONObject json = ApiErrorResponse.extractJsonObjectFromErrorResponse(error);
                    final ApiErrorResponse parsedResponse = new ApiErrorResponse(json);
                    listener.onError(parsedResponse);
                }
            });
        }

        /**
         * Each setter writes into a HashMap, so calling it again with a new value replaces the
         * earlier one for that key.
         */
        public void setAccessToken(String accessToken) {
            mParams.put(KEY_ACCESS_TOKEN, accessToken);
        }

        public void setCount(int count) {
            // The count is sent as its decimal text, e.g. 20 becomes "20".
            mParams.put(KEY_COUNT, Integer.toString(count));
        }

        public void setMinId(String minId) {
            mParams.put(KEY_MIN_ID, minId);
        }

        public void setMaxId(String maxId) {
            mParams.put(KEY_MAX_ID, maxId);
        }

    }

    public static final class Response extends ApiResponse {
        public static final String KEY_PAGINATION = "pagination";
        private Pagination mPagination;
        public static final String KEY_DATA = "data";
        private ArrayList<Media> mData;

        public Response(JSONObject jsonObject) {
            super(jsonObject);

            // Stays null when the reply has no "pagination" object, so callers must check
            // getPagination() before use.
            mPagination = Pagination.optFromJson(jsonObject, KEY_PAGINATION);
            mData = Media.optArrayListFromJson(jsonObject, KEY_DATA);
        }

        public Pagination getPagination() {
            return mPagination;
        }

        public ArrayList<Media> getData() {
            return mData;
        }

        public final static class Pagination  {
            private static final String KEY_NEXT_URL = "next_url";
            private String mNextUrl;
            private static final String KEY_NEXT_MAX_ID = "next_max_id";
            private String mNextMaxId;

            public static Pagination optFromJson(JSONObject jsonObject, String key) {
                // optJSONObject yields null when the key is missing or holds a non-object, which
                // the overload below turns into a null Pagination.
                JSONObject paginationJsonObject = jsonObject.optJSONObject(key);
                return optFromJson(paginationJsonObject);
            }

            public static Pagination optFromJson(JSONObject jsonObject) {
                return jsonObject != null ? new Pagination(jsonObject) : null;
            }

            private Pagination(JSONObject jsonObject) {

                // Missing keys become empty strings rather than null, so getNextMaxId never
                // returns null once a Pagination exists.
                mNextUrl = jsonObject.optString(KEY_NEXT_URL, "");
                mNextMaxId = jsonObject.optString(KEY_NEXT_MAX_ID, "");
            }

            public String getNextMaxId() {
                return mNextMaxId;
            }
        }

    }

    /**
     * The callback pair that Request's constructor bridges Volley into; exactly one of the two is
     * called per delivered result.
     */
    public interface Listener {

        void onSuccess(Response response);

        void onError(ApiErrorResponse error);
    }
}
