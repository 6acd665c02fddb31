/*
 * Fetches the detail of a single bag by numeric id and passes it to a Listener. The id is
 * formatted into the URL path. A successful reply is parsed into a Response holding a Bag. A
 * failure is parsed into an ApiErrorResponse, and on both paths mResponseMiddleware sees the
 * result before the listener does.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.bag.Bag;
import com.talmedor.notbag.network.request.ApiGetRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

import java.util.Locale;

public class GetBagDetailApi extends NotBagApi
{
    /**
     * A private constructor means the outer class is used only as a holder for its nested types.
     */
    private GetBagDetailApi(){}

    private static String makeApiUrl(int bagId)
    {
        // Locale.US keeps the id in ASCII digits on every device, so bagId 7 gives
        // "<domain>/bag/7".
        return String.format(Locale.US, "%s/bag/%d",ApiManager.getApiDomain(),bagId);
    }

    public static final class Request extends ApiGetRequest
    {
        public Request(int bagId,final Listener listener)
        {
            super(makeApiUrl(bagId), new com.android.volley.Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    final Response apiResponse = new Response(response);
                    // The middleware is notified before the caller's listener, on the success path
                    // as on the error path.
                    mResponseMiddleware.onSuccessReceived(apiResponse);
                    listener.onSuccess(apiResponse);
                }
            },new com.android.volley.Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError volleyError)
                {
                    // The Volley error is reduced to its JSON body, so the listener always gets an
                    // ApiErrorResponse rather than transport details.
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
        private Bag mBag;

        public Response(JSONObject jsonObject)
        {
            super(jsonObject);
            // Bag.optFromJson reads the bag from the top-level object, not from a named key.
            this.mBag=Bag.optFromJson(jsonObject);
        }

        public Bag getBag(){return this.mBag;}
    }

    public interface Listener
    {
        void onSuccess(Response response);
        void onError(ApiErrorResponse response);
    }
}
