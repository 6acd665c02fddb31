/*
 * GET request for the current shopping cart at the path from ApiManager.getCart. It sets no
 * parameters, and the error listener is optional.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;
import com.talmedor.notbag.network.ApiManager;

import org.json.JSONObject;

public class ShoppingCartGetRequest extends ApiGetRequest {

    public ShoppingCartGetRequest(Response.Listener<JSONObject> successListener,
                                  Response.ErrorListener errorListener) {
        super(ApiManager.getCart(), successListener, errorListener);
    }

    public ShoppingCartGetRequest(Response.Listener<JSONObject> successListener) {
        super(ApiManager.getCart(), successListener);
    }
}
