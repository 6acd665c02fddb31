/*
 * Loads one bag design by its numeric id and delivers it to a Listener. The id goes into the URL
 * path. A successful reply becomes a Response, which asks BagDesign to parse the top-level JSON. A
 * failure becomes an ApiErrorResponse, and in both cases the shared middleware is notified before
 * the caller.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.bag.BagDesign;
import com.talmedor.notbag.network.request.ApiGetRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

import java.util.Locale;

public class GetBagDesignApi extends NotBagApi
{
    private static String makeApiUrl(int bagDesignId)
    {
        // Locale.US keeps %d in ASCII digits whatever the device locale, so id 42 gives
        // "<domain>/bag/design/42".
        return String.format(Locale.US, "%s/bag/design/%d",ApiManager.getApiDomain(),bagDesignId);
    }

    public static final class Request extends ApiGetRequest
    {
        public Request(int bagDesignId,final Listener listener)
        {
            super(makeApiUrl(bagDesignId), new com.android.volley.Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    final Response apiResponse = new Response(response);
                    // The middleware is called before the listener, so anything it does with the
                    // response happens before caller code sees it.
                    mResponseMiddleware.onSuccessReceived(apiResponse);
                    listener.onSuccess(apiResponse);
                }
            },new com.android.volley.Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError volleyError)
                {
                    // Turns the Volley error into a JSONObject and wraps it, so the error path
                    // hands over the same ApiErrorResponse type as the other APIs here.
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
        private BagDesign mBagDesign;

        public Response(JSONObject jsonObject)
        {
            super(jsonObject);
            // The design is parsed from the top-level object, not from a named key; the list
            // responses in this package do pass a key.
            this.mBagDesign=BagDesign.optFromJson(jsonObject);
        }

        public BagDesign getBagDesign(){return this.mBagDesign;}
    }

    public interface Listener
    {
        void onSuccess(Response response);
        void onError(ApiErrorResponse response);
    }
}
