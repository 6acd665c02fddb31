/*
 * Stores the "success" flag of a cart update reply, which is false when the key is absent or not a
 * boolean.
 */
package com.talmedor.notbag.network.response;

import org.json.JSONObject;

public class ShoppingCartPutResponse extends ApiResponse {

    final static private String KEY_SUCCESS = "success";

    private boolean mSuccess;

    public ShoppingCartPutResponse(JSONObject jsonObject) {
        super(jsonObject);
        mSuccess = jsonObject.optBoolean(KEY_SUCCESS);
    }
}
