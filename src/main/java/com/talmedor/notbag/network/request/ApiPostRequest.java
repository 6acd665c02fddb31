/*
 * Fixes the HTTP method to POST; headers, params and JSON parsing all come from ApiRequest.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;

import org.json.JSONObject;

public abstract class ApiPostRequest extends ApiRequest {
    public ApiPostRequest(String url, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(Method.POST, url, successListener, errorListener);
    }

    /**
     * Without an error listener, failures go to the empty listener that ApiRequest installs.
     */
    public ApiPostRequest(String url, Response.Listener<JSONObject> successListener) {
        super(Method.POST, url, successListener);
    }
}
