/*
 * Fixes the HTTP method to DELETE; headers, params and JSON parsing all come from ApiRequest.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;

import org.json.JSONObject;

public abstract class ApiDeleteRequest extends ApiRequest {
    public ApiDeleteRequest(String url, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(Method.DELETE, url, successListener, errorListener);
    }

    /**
     * Without an error listener, failures go to the empty listener that ApiRequest installs.
     */
    public ApiDeleteRequest(String url, Response.Listener<JSONObject> successListener) {
        super(Method.DELETE, url, successListener);
    }
}
