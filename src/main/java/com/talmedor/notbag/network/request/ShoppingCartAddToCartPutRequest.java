/*
 * PUT request that adds a bag design to the cart at the path from ApiManager.updateCart. The
 * caller sets the design id and the quantity before submitting it.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;
import com.talmedor.notbag.network.ApiManager;

import org.json.JSONObject;

public class ShoppingCartAddToCartPutRequest extends ApiPutRequest {

    private static final String KEY_BAG_DESIGN_ID = "bag_design_id";
    private static final String KEY_QUANTITY = "quantity";

    public ShoppingCartAddToCartPutRequest(Response.Listener<JSONObject> successListener,
                                           Response.ErrorListener errorListener) {
        super(ApiManager.updateCart(), successListener, errorListener);
    }

    public ShoppingCartAddToCartPutRequest(Response.Listener<JSONObject> successListener) {
        super(ApiManager.updateCart(), successListener);
    }

    public void setBagDesignId(int bagDesignId) {
        // Both setters store decimal strings, e.g. design 7 with quantity 2 gives "bag_design_id"
        // = "7" and "quantity" = "2".
        mParams.put(KEY_BAG_DESIGN_ID, Integer.toString(bagDesignId));
    }

    public void setQuantity(int quantity) {
        mParams.put(KEY_QUANTITY, Integer.toString(quantity));
    }
}
