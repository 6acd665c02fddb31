/*
 * Fetches a page of the user's order history with a GET to "/order" under the API domain. A caller
 * builds a Request with a Listener, optionally sets page and limit, and submits it. On success the
 * JSON is parsed into a Response whose order list reaches Listener.onSuccess. On failure the
 * Volley error is turned into an ApiErrorResponse for Listener.onError. The outer class only holds
 * these nested types and the path helper.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiGetRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;
import com.talmedor.notbag.profile.Order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
<pre>
- Request Type: GET
- Request Parameters:
 - page
 - limit
</pre>
 */
public class OrderHistoryGetApi {

    /**
     * Private, so the class is never instantiated and serves only as a namespace.
     */
    private OrderHistoryGetApi() {}

    public static String getApiPath() {
        return ApiManager.getApiDomain() + "/order";
    }


    public static interface Listener {
        void onSuccess(Response response);
        void onError(ApiErrorResponse error);
    }


    public static class Request extends ApiGetRequest {

        private static final String KEY_PAGE = "page";
        private static final String KEY_LIMIT = "limit";


        /**
         * The listener is final so the anonymous Volley callbacks can capture it; each callback
         * converts the raw result before handing it on.
         */
        public Request(final Listener listener) {
            super(getApiPath(),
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

        public void setLimit(int limit) {
            // Stored as a decimal string, e.g. 20 becomes "20"; setPage works the same way.
            mParams.put(KEY_LIMIT, Integer.toString(limit));
        }

        public void setPage(int page) {
            mParams.put(KEY_PAGE, Integer.toString(page));
        }
    }


    public static class Response extends ApiResponse {

        private static final String KEY_ORDERS = "orders";

        private ArrayList<Order> mOrders;

        public Response(JSONObject jsonObject) {
            super(jsonObject);
            mOrders = new ArrayList<Order>();
            // A missing or non-array "orders" value leaves the list empty instead of failing.
            JSONArray ordersJsonArray = jsonObject.optJSONArray(KEY_ORDERS);
            if(ordersJsonArray != null) {
                for(int i = 0; i < ordersJsonArray.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is passed to the Order constructor as is.
                    JSONObject orderJsonObject = ordersJsonArray.optJSONObject(i);
                    Order order = new Order(orderJsonObject);
                    mOrders.add(order);
                }
            }
        }

        public ArrayList<Order> getOrders() {
            return mOrders;
        }
    }
}
