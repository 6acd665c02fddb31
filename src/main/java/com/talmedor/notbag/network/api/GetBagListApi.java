/*
 * Fetches the bag list from the API's bag collection endpoint and gives it to a Listener. Request
 * needs no arguments beyond the listener, because the URL is fixed apart from the domain. A
 * successful reply becomes a Response, whose bags are parsed from the "bags" array. A failure
 * becomes an ApiErrorResponse, and in both cases the shared middleware is told before the caller.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.bag.Bag;
import com.talmedor.notbag.network.request.ApiGetRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetBagListApi extends NotBagApi
{
    /**
     * The constructor is private, so only the nested Request, Response and Listener types are
     * used.
     */
    private GetBagListApi(){}

    private static String makeApiUrl()
    {
        // Only a string is substituted here, so no Locale is needed; the result is "<domain>/bag".
        return String.format("%s/bag",ApiManager.getApiDomain());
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
                    // The same Response object goes first to the middleware, then to the listener.
                    mResponseMiddleware.onSuccessReceived(apiResponse);
                    listener.onSuccess(apiResponse);
                }
            },new com.android.volley.Response.ErrorListener()
            {
                @Override
                    public void onErrorResponse(VolleyError volleyError)
                {
                    // Error bodies are extracted as JSON and wrapped, so the listener's onError
                    // always gets an ApiErrorResponse.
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
        private static final String KEY_BAGS="bags";

        /**
         * The constructor overwrites this initial empty list, so getBags returns exactly what
         * Bag.optArrayListFromJson produced for "bags".
         */
        private ArrayList<Bag> mBags=new ArrayList<>();

        public Response(JSONObject jsonObject)
        {
            super(jsonObject);
            this.mBags=Bag.optArrayListFromJson(jsonObject,KEY_BAGS);
        }

        public ArrayList<Bag> getBags(){return this.mBags;}
    }

    public interface Listener
    {
        void onSuccess(Response response);
        void onError(ApiErrorResponse response);
    }
}
