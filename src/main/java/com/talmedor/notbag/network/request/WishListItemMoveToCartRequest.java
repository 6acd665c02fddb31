/*
 * POST request that moves one wish list item into the cart. The item id becomes part of the URL
 * from ApiManager.postWishListMoveToCart, and the class sets no parameters of its own.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;
import com.talmedor.notbag.network.ApiManager;

import org.json.JSONObject;

public class WishListItemMoveToCartRequest extends ApiPostRequest {

    public WishListItemMoveToCartRequest(int id, Response.Listener<JSONObject> successListener,
                                         Response.ErrorListener errorListener) {
        super(ApiManager.postWishListMoveToCart(id), successListener, errorListener);
    }

    public WishListItemMoveToCartRequest(int id, Response.Listener<JSONObject> successListener) {
        super(ApiManager.postWishListMoveToCart(id), successListener);
    }
}
