/*
 * GET request for the wish list at the path from ApiManager.getWishList. It adds no parameters and
 * accepts an optional error listener.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;
import com.talmedor.notbag.network.ApiManager;

import org.json.JSONObject;

public class WishListGetRequest extends ApiGetRequest {

    public WishListGetRequest(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(ApiManager.getWishList(), successListener, errorListener);
    }

    public WishListGetRequest(Response.Listener<JSONObject> successListener) {
        super(ApiManager.getWishList(), successListener);
    }
}
