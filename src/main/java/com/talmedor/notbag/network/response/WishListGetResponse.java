/*
 * Turns the "wishlist" array of a reply into WishListItem objects in array order; the getter hands
 * out that same list, and the setter replaces it wholesale.
 */
package com.talmedor.notbag.network.response;

import com.talmedor.notbag.wishcart.WishListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishListGetResponse extends ApiResponse{

    final static private String KEY_WISHLIST = "wishlist";

    private ArrayList<WishListItem> mWishList;

    public WishListGetResponse(JSONObject response) {
        super(response);
        mWishList = new ArrayList<>();
        JSONArray wishlist = response.optJSONArray(KEY_WISHLIST);
        // A missing "wishlist" array leaves the list empty rather than null.
        if (wishlist != null) {
            for (int i = 0; i < wishlist.length(); i++) {
                JSONObject wishListItemJson = wishlist.optJSONObject(i);
                WishListItem wishListItem = new WishListItem(wishListItemJson);
                mWishList.add(wishListItem);
            }
        }
    }

    public ArrayList<WishListItem> getWishList() {
        return mWishList;
    }

    /**
     * The setter keeps the caller's list by reference, so later changes the caller makes to it
     * show through getWishList.
     */
    public void setWishList(ArrayList<WishListItem> wishList) {
        mWishList = wishList;
    }
}
