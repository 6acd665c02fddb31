/*
 * Reads the "success" flag of a wish-list delete reply, which defaults to false when absent, and
 * exposes it through isSuccess.
 */
package com.talmedor.notbag.network.response;

import org.json.JSONObject;

public class WishListItemDeleteResponse extends ApiResponse{

    private final static String KEY_SUCCESS = "success";

    private boolean mSuccess;
    public WishListItemDeleteResponse(JSONObject jsonObject) {
        super(jsonObject);
        mSuccess = jsonObject.optBoolean(KEY_SUCCESS,false);
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
