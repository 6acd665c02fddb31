/*
 * Fetches one order by numeric id and gives it to a Listener. The id is placed in the URL path. A
 * successful reply becomes a Response, which asks Order to parse the object under the "order" key.
 * A failure becomes an ApiErrorResponse, and on both paths mResponseMiddleware is notified before
 * the listener.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiGetRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;
import com.talmedor.notbag.order.Order;

import org.json.JSONObject;

import java.util.Locale;

public class GetOrderDetailApi extends NotBagApi
{
    /**
     * The constructor is private, so the outer class serves only as a container for the nested
     * types.
     */
    private GetOrderDetailApi(){}

    private static String makeApiUrl(int orderId)
    {
        // Locale.US keeps the digits ASCII, so orderId 1005 gives "<domain>/order/1005".
        return String.format(Locale.US, "%s/order/%d",ApiManager.getApiDomain(),orderId);
    }

    public static final class Request extends ApiGetRequest
    {
        public Request(int orderId,final Listener listener)
        {
            super(makeApiUrl(orderId), new com.android.volley.Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    final Response apiResponse = new Response(response);
                    // The middleware gets the response first; the listener then receives the same
                    // instance.
                    mResponseMiddleware.onSuccessReceived(apiResponse);
                    listener.onSuccess(apiResponse);
                }
            },new com.android.volley.Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError volleyError)
                {
                    // The error's JSON body is extracted and wrapped, so onError gets an
                    // ApiErrorResponse and never a raw VolleyError.
                    JSONObject jsonObject = ApiErrorResponse.extractJsonObjectFromErrorResponse(volleyError);
                    final ApiErrorResponse apiResponse = new ApiErrorResponse(jsonObject);
                    mResponseMiddleware.onErrorReceived(apiResponse);
                    listener.onError(apiResponse);
                }
            });
        }
    }

    public static final class Response extends ApiResponse
    {
        private static final String KEY_ORDER = "order";

    	private Order mOrder;

        public Response(JSONObject jsonObject)
        {
            super(jsonObject);

            // The order is read from under the "order" key, whereas the bag and bag design detail
            // responses parse the top-level object.
            this.mOrder=Order.optFromJson(jsonObject,KEY_ORDER);
        }

        public Order getOrder(){return this.mOrder;}
    }

    public interface Listener
    {
        void onSuccess(Response response);
        void onError(ApiErrorResponse response);
    }
}
