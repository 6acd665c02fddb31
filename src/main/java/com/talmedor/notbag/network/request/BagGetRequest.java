/*
 * GET request for a single bag. The bag id only shapes the URL through ApiManager.getBag and is
 * not sent as a parameter.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;
import com.talmedor.notbag.network.ApiManager;

import org.json.JSONObject;

public class BagGetRequest extends ApiGetRequest {

    public BagGetRequest(int bagId, Response.Listener<JSONObject> successListener,
                         Response.ErrorListener errorListener) {
        super(ApiManager.getBag(bagId), successListener, errorListener);
    }

    public BagGetRequest(int bagId, Response.Listener<JSONObject> successListener) {
        super(ApiManager.getBag(bagId), successListener);
    }
}
