/*
 * Removes one cart item with a DELETE to the path that ApiManager.deleteCartItem builds from the
 * item id. No parameters are set. The success JSON is reduced to its "success" flag in a Response
 * for Listener.onSuccess, and a Volley error is converted to an ApiErrorResponse for
 * Listener.onError.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiDeleteRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

/**
<pre>
- Request Type: DELETE
- Request Parameter: none
</pre>
 */
public class ShoppingCartDeleteApi {

    private ShoppingCartDeleteApi() {}


    public static interface Listener {
        void onSuccess(Response response);
        void onError(ApiErrorResponse error);
    }


    public static class Request extends ApiDeleteRequest {

        /**
         * The listener is final so both anonymous Volley callbacks can capture it, and the id is
         * used only to build the URL.
         */
        public Request(int id, final Listener listener) {
            super(ApiManager.deleteCartItem(id),
                  new com.android.volley.Response.Listener<JSONObject>() {
                      @Override
                      public void onResponse(JSONObject response) {
                          Response parsedResponse = new Response(response);
                          listener.onSuccess(parsedResponse);
                      }
                  },
                  new com.android.volley.Response.ErrorListener() {
                      @Override
                      public void onErrorResponse(VolleyError error) {
                          JSONObject json = ApiErrorResponse.extractJsonObjectFromErrorResponse(error);
                          ApiErrorResponse parsedResponse = new ApiErrorResponse(json);
                          listener.onError(parsedResponse);
                      }
                  });
        }
    }


    public static class Response extends ApiResponse {

        private static final String KEY_SUCCESS = "success";
        private boolean mSuccess;

        public Response(JSONObject jsonObject) {
            super(jsonObject);
            // A reply without a "success" key, or with a value that is not a boolean, yields
            // false.
            mSuccess = jsonObject.optBoolean(KEY_SUCCESS);
        }

        public boolean isSuccess() {
            return mSuccess;
        }
    }
}
