/*
 * Fetches a list of bag designs, which the caller can narrow with a keyword and page through with
 * page and limit values. Request points at the design collection URL. Its setters write query
 * values into the inherited mParams, keyed by the public KEY_ constants. A successful reply
 * becomes a Response, whose designs are read from the "bag_designs" array. A failure becomes an
 * ApiErrorResponse, and in both cases mResponseMiddleware is notified before the caller's
 * Listener.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.bag.BagDesign;
import com.talmedor.notbag.network.request.ApiGetRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import java.util.List;

import org.json.JSONObject;

public class GetBagDesignListApi extends NotBagApi
{
    private GetBagDesignListApi(){}

    private static String makeApiUrl()
    {
        // This URL ends in a slash, "<domain>/bag/design/". The single-design API appends an id
        // after that same prefix.
        return String.format("%s/bag/design/",ApiManager.getApiDomain());
    }

    public static final class Request extends ApiGetRequest
    {
        /**
         * These keys are public, so other code can use the same parameter names this request
         * writes.
         */
        public static final String KEY_KEYWORD="keyword";
        public static final String KEY_PAGE = "page";
        public static final String KEY_LIMIT = "limit";

        public Request(final Listener listener)
        {
            super(makeApiUrl(), new com.android.volley.Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    final Response apiResponse = new Response(response);
                    // The middleware runs first, then the listener gets the same Response
                    // instance.
                    mResponseMiddleware.onSuccessReceived(apiResponse);
                    listener.onSuccess(apiResponse);
                }
            },new com.android.volley.Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError volleyError)
                {
                    // The error JSON is extracted from the Volley error and wrapped, so failures
                    // and successes both pass through the middleware.
                    JSONObject jsonObject = ApiErrorResponse.extractJsonObjectFromErrorResponse(volleyError);
                    final ApiErrorResponse apiResponse = new ApiErrorResponse(jsonObject);
                    mResponseMiddleware.onErrorReceived(apiResponse);
                    listener.onError(apiResponse);
                }
            });
        }

        /**
         * The keyword is stored as given, with no trimming and no check for an empty value.
         */
        public void setKeyword(String keyword)
        {
            this.mParams.put(KEY_KEYWORD, keyword);
        }

        public void setPage(int page)
        {
            // Numbers go through Integer.toString, so page 3 is stored as "3" in any locale. Zero and
            // negative values are stored as well.
            this.mParams.put(KEY_PAGE, Integer.toString(page));
        }

        public void setLimit(int limit)
        {
            // Like the page, the limit is stored as its decimal string, so 20 becomes "20"; no
            // upper or lower bound is applied.
            this.mParams.put(KEY_LIMIT, Integer.toString(limit));
        }
    }

    public static final class Response extends ApiResponse
    {
        private static final String KEY_DESIGNS="bag_designs";

        private List<BagDesign> mBagDesigns;

        public Response(JSONObject jsonObject)
        {
            super(jsonObject);
            // The designs come from the "bag_designs" array and are exposed through the List
            // interface, not a concrete list type.
            this.mBagDesigns=BagDesign.optArrayListFromJson(jsonObject, KEY_DESIGNS);
        }

        public List<BagDesign> getBagDesigns(){return this.mBagDesigns;}
    }

    public interface Listener
    {
        void onSuccess(Response response);
        void onError(ApiErrorResponse response);
    }
}
