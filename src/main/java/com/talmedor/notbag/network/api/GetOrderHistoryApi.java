/*
 * Fetches the user's order history as a list, with optional paging. Request targets the order
 * collection URL. Its setLimit and setPage write decimal strings into the inherited mParams under
 * private keys. A successful reply becomes a Response, whose orders are parsed from the "orders"
 * array. A failure becomes an ApiErrorResponse, and on both paths mResponseMiddleware is notified
 * before the Listener.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiGetRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;
import com.talmedor.notbag.order.Order;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetOrderHistoryApi extends NotBagApi
{
    private GetOrderHistoryApi(){}

    public static String getApiPath() { return ApiManager.getApiDomain()+"order"; }
    private static String makeApiUrl()
    {
        // Only the domain is substituted here, giving "<domain>/order".
        return String.format("%s/order",ApiManager.getApiDomain());
    }

    public static final class Request extends ApiGetRequest
    {
        /**
         * These keys are private, so callers can set them only through setLimit and setPage;
         * GetBagDesignListApi makes its keys public.
         */
        private static final String KEY_LIMIT = "limit";
        private static final String KEY_PAGE = "page";

        public Request(final Listener listener)
        {
            super(makeApiUrl(), new com.android.volley.Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    final Response apiResponse = new Response(response);
                    // The middleware runs before the listener, the same order as on the error path
                    // below.
                    mResponseMiddleware.onSuccessReceived(apiResponse);
                    listener.onSuccess(apiResponse);
                }
            },new com.android.volley.Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError volleyError)
                {
                    // The Volley error is reduced to its JSON body and wrapped for the middleware
                    // and the listener.
                    JSONObject jsonObject = ApiErrorResponse.extractJsonObjectFromErrorResponse(volleyError);
                    final ApiErrorResponse apiResponse = new ApiErrorResponse(jsonObject);
                    mResponseMiddleware.onErrorReceived(apiResponse);
                    listener.onError(apiResponse);
                }
            });
        }

        public void setLimit(int limit)
        {
            // Integer.toString gives a plain decimal, so 10 is stored as "10"; zero and negative
            // limits are not rejected.
            this.mParams.put(KEY_LIMIT, Integer.toString(limit));
        }

        public void setPage(int page)
        {
            // The page is stored the same way, so page 2 becomes "2", with no bounds check.
            this.mParams.put(KEY_PAGE, Integer.toString(page));
        }
    }

    public static final class Response extends ApiResponse
    {
        private static final String KEY_ORDERS="orders";

        private ArrayList<Order> mOrders;

        public Response(JSONObject jsonObject)
        {
            super(jsonObject);

            // The orders are parsed from the "orders" array of the top-level object.
            this.mOrders=Order.optArrayListFromJson(jsonObject,KEY_ORDERS);
        }

        public ArrayList<Order> getOrders(){return this.mOrders;}
    }

    public interface Listener
    {
        void onSuccess(Response response);
        void onError(ApiErrorResponse response);
    }
}
