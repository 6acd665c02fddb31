/*
 * GET request for the user's address list at the path from ApiManager.getAddressList. The two
 * constructors differ only in whether an error listener is passed to ApiGetRequest.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;
import com.talmedor.notbag.network.ApiManager;

import org.json.JSONObject;

public class AddressGetRequest extends ApiGetRequest {

    public AddressGetRequest(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(ApiManager.getAddressList(), successListener, errorListener);
    }

    public AddressGetRequest(Response.Listener<JSONObject> successListener) {
        super(ApiManager.getAddressList(), successListener);
    }
}
