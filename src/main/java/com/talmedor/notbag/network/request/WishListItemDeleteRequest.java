/*
 * DELETE request for one wish list item. The item id only shapes the URL through
 * ApiManager.deleteWishList, and no parameters are set.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;
import com.talmedor.notbag.network.ApiManager;

import org.json.JSONObject;

public class WishListItemDeleteRequest extends ApiDeleteRequest {

    public WishListItemDeleteRequest(int wishListItemId, Response.Listener<JSONObject> successListener,
                                     Response.ErrorListener errorListener) {
        super(ApiManager.deleteWishList(wishListItemId), successListener, errorListener);
    }

    public WishListItemDeleteRequest(int wishListItemId, Response.Listener<JSONObject> successListener) {
        super(ApiManager.deleteWishList(wishListItemId), successListener);
    }
}
