/*
 * Sends a POST to the address endpoint from ApiManager.postAddress(), with the form fields
 * supplied as one whole map.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;
import com.talmedor.notbag.network.ApiManager;

import java.util.HashMap;

import org.json.JSONObject;

public class AddressPostRequest extends ApiPostRequest {
    public AddressPostRequest(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(ApiManager.postAddress(), successListener, errorListener);
    }

    public AddressPostRequest(Response.Listener<JSONObject> successListener) {
        super(ApiManager.postAddress(), successListener);
    }

    /**
     * Replaces the inherited map instead of merging into it, and getParams then returns the
     * caller's own map instance.
     */
    public void setRequestParams(HashMap<String, String> params) {
        this.mParams = params;
    }
}
