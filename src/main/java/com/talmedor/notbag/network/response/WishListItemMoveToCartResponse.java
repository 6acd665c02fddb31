/*
 * Reads the "success" flag of a reply to moving a wish-list item into the cart, false if the flag
 * is missing or not a boolean, for isSuccess to report.
 */
package com.talmedor.notbag.network.response;

import org.json.JSONObject;

public class WishListItemMoveToCartResponse extends ApiResponse{

    private final static String KEY_SUCCESS = "success";
    private boolean mSuccess;
    public WishListItemMoveToCartResponse(JSONObject jsonObject) {
        super(jsonObject);
        mSuccess = jsonObject.optBoolean(KEY_SUCCESS, false);
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
