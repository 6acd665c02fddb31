/*
 * Changes the quantity of one cart item with a PUT to the path that
 * ApiManager.updateCartItemQuantity builds from the item id. The caller creates a Request with the
 * id and a Listener, calls setQuantity, then submits it. The success JSON becomes a Response
 * carrying the "success" flag, and errors become an ApiErrorResponse passed to onError.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiPutRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

/**
<pre>
- Request Type: PUT
- Request Parameters:
 - quantity
</pre>
 */
public class ShoppingCartChangeQuantityApi {

    private ShoppingCartChangeQuantityApi() {}


    public static interface Listener {
        void onSuccess(Response response);
        void onError(ApiErrorResponse error);
    }


    public static class Request extends ApiPutRequest {

        private static final String KEY_QUANTITY = "quantity";

        /**
         * The id only selects the URL; it is not added to the parameters.
         */
        public Request(int id, final Listener listener) {
            super(ApiManager.updateCartItemQuantity(id),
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


        public void setQuantity(int quantity) {
            // E.g. setQuantity(3) stores "3" under "quantity".
            mParams.put(KEY_QUANTITY, Integer.toString(quantity));
        }
    }


    public static class Response extends ApiResponse {

        private static final String KEY_SUCCESS = "success";
        private boolean mSuccess;

        public Response(JSONObject jsonObject) {
            super(jsonObject);
            // optBoolean yields false when "success" is missing or not a boolean, so isSuccess()
            // is false for a reply without the flag.
            mSuccess = jsonObject.optBoolean(KEY_SUCCESS);
        }

        public boolean isSuccess() {
            return mSuccess;
        }
    }
}
