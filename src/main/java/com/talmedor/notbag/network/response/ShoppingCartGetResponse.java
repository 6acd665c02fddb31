/*
 * Parses the "cart" array of a reply into ShoppingCartItem objects, one per element and in array
 * order, and returns that list from the getter.
 */
package com.talmedor.notbag.network.response;

import com.talmedor.notbag.wishcart.ShoppingCartItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingCartGetResponse extends ApiResponse {


    final static private String KEY_CART = "cart";


    private ArrayList<ShoppingCartItem> mShoppingCart;

    public ShoppingCartGetResponse(JSONObject json) {
        super(json);
        mShoppingCart = new ArrayList<>();
        JSONArray cartJsonArray = json.optJSONArray(KEY_CART);
        // A reply without a "cart" array gives an empty list, so an empty cart and a missing key
        // look the same to callers.
        if (cartJsonArray != null) {
            for (int i = 0; i < cartJsonArray.length(); i++) {
                JSONObject cartJsonObject = cartJsonArray.optJSONObject(i);
                ShoppingCartItem cartItem = new ShoppingCartItem(cartJsonObject);
                mShoppingCart.add(cartItem);
            }
        }
    }

    public ArrayList<ShoppingCartItem> getShoppingCart() {
        return mShoppingCart;
    }
}
