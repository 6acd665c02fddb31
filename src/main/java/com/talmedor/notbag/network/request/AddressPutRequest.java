/*
 * Sends a PUT for one address, built by appending the id's decimal text straight onto
 * ApiManager.postAddress(); for example, id 42 adds "42" with no separator inserted.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;
import com.talmedor.notbag.network.ApiManager;

import java.util.HashMap;

import org.json.JSONObject;

public class AddressPutRequest extends ApiPutRequest {
    public AddressPutRequest(int addressId, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(ApiManager.postAddress() + Integer.toString(addressId), successListener, errorListener);
    }

    public AddressPutRequest(int addressId, Response.Listener<JSONObject> successListener) {
        super(ApiManager.postAddress() + Integer.toString(addressId), successListener);
    }

    /**
     * Replaces the inherited map wholesale; values put into it before this call are lost.
     */
    public void setRequestParams(HashMap<String, String> params) {
        this.mParams = params;
    }
}
