/*
 * GET request for the list of bags at the path from ApiManager.getBagList. It sets no parameters
 * of its own and takes an optional error listener.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;
import com.talmedor.notbag.network.ApiManager;

import org.json.JSONObject;

public class BagListGetRequest extends ApiGetRequest {

    public BagListGetRequest(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(ApiManager.getBagList(), successListener, errorListener);
    }

    public BagListGetRequest(Response.Listener<JSONObject> successListener) {
        super(ApiManager.getBagList(), successListener);
    }
}
