/*
 * Fetches the featured items from the API's featured-items endpoint and passes them to a Listener.
 * Request builds the fixed URL and registers two Volley callbacks. On success the JSON becomes a
 * Response, whose items are parsed by FeaturedItem from the "items" array. On failure it becomes
 * an ApiErrorResponse, and either way mResponseMiddleware is notified before the listener.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.home.FeaturedItem;
import com.talmedor.notbag.network.request.ApiGetRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetFeaturedItemApi extends NotBagApi
{
    /**
     * The constructor is private because the outer class only namespaces the request, response and
     * listener types.
     */
    private GetFeaturedItemApi(){}

    private static String makeApiUrl()
    {
        // Only the domain is substituted, giving "<domain>/featured_items".
        return String.format("%s/featured_items",ApiManager.getApiDomain());
    }

    public static final class Request extends ApiGetRequest
    {
        public Request(final Listener listener)
        {
            super(makeApiUrl(), new com.android.volley.Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    final Response apiResponse = new Response(response);
                    // The middleware sees the response before caller code does, which keeps the
                    // order the same as on the error path.
                    mResponseMiddleware.onSuccessReceived(apiResponse);
                    listener.onSuccess(apiResponse);
                }
            },new com.android.volley.Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError volleyError)
                {
                    // The JSON error body is taken from the Volley error and wrapped in
                    // ApiErrorResponse before it is dispatched.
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
        private static final String KEY_ITEMS="items";

        /**
         * This empty list is replaced in the constructor by the result of
         * FeaturedItem.optArrayListFromJson for the "items" key.
         */
        private ArrayList<FeaturedItem> mFeaturedItems=new ArrayList<>();

        public Response(JSONObject jsonObject)
        {
            super(jsonObject);
            // The array is read from "items"; the other list responses use their own key names.
            this.mFeaturedItems=FeaturedItem.optArrayListFromJson(jsonObject,KEY_ITEMS);
        }

        public ArrayList<FeaturedItem> getFeaturedItems(){return this.mFeaturedItems;}
    }

    public interface Listener
    {
        void onSuccess(Response response);
        void onError(ApiErrorResponse response);
    }
}
