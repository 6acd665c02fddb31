/*
 * Fixes the HTTP method to GET; headers, params and JSON parsing all come from ApiRequest.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;

import org.json.JSONObject;

public abstract class ApiGetRequest extends ApiRequest {
    public ApiGetRequest(String url, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(Method.GET, url, successListener, errorListener);
    }

    /**
     * Without an error listener, failures go to the empty listener that ApiRequest installs.
     */
    public ApiGetRequest(String url, Response.Listener<JSONObject> successListener) {
        super(Method.GET, url, successListener);
    }
}
