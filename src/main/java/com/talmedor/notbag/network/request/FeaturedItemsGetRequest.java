/*
 * GET request for featured items at the path from ApiManager.getFeaturedItems. It adds no
 * parameters, so the URL alone defines the call.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;
import com.talmedor.notbag.network.ApiManager;

import org.json.JSONObject;

public class FeaturedItemsGetRequest extends ApiGetRequest {

    public FeaturedItemsGetRequest(Response.Listener<JSONObject> successListener,
                                   Response.ErrorListener errorListener) {
        super(ApiManager.getFeaturedItems(), successListener, errorListener);
    }

    public FeaturedItemsGetRequest(Response.Listener<JSONObject> successListener) {
        super(ApiManager.getFeaturedItems(), successListener);
    }
}
