/*
 * Fixes the HTTP method to PUT; headers, params and JSON parsing all come from ApiRequest.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;

import org.json.JSONObject;

public abstract class ApiPutRequest extends ApiRequest {
    public ApiPutRequest(String url, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(Method.PUT, url, successListener, errorListener);
    }

    /**
     * Without an error listener, failures go to the empty listener that ApiRequest installs.
     */
    public ApiPutRequest(String url, Response.Listener<JSONObject> successListener) {
        super(Method.PUT, url, successListener);
    }
}
