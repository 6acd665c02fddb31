/*
 * Records the boolean "success" flag of an add-to-cart reply; optBoolean gives false when the key
 * is missing or not a boolean.
 */
package com.talmedor.notbag.network.response;

import org.json.JSONObject;

public class ShoppingCartAddToCartPutResponse extends ApiResponse {

    final static private String KEY_SUCCESS = "success";
    private boolean mSuccess;
    public ShoppingCartAddToCartPutResponse(JSONObject jsonObject) {
        super(jsonObject);
        mSuccess = jsonObject.optBoolean(KEY_SUCCESS);
    }
}
