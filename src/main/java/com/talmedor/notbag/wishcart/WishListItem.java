/*
 * Builds wish list entries from JSON, with static helpers for a single object or for an array
 * under a key. Each item carries the bag design nested under "bag_design", and common fields are
 * handled by the Model superclass constructor.
 */
package com.talmedor.notbag.wishcart;

import com.talmedor.notbag.bag.BagDesign;
import com.talmedor.notbag.main.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishListItem extends Model {
    private static final String KEY_ID = "id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_BAG_DESIGN = "bag_design";
    private static final String KEY_BAG_DESIGN_ID = "bag_design_id";
    private BagDesign mBagDesign;


    public static WishListItem optFromJson(JSONObject parentJsonObject, String key){
        // optJSONObject yields null when the key is missing or is not an object, so this returns
        // null instead of throwing.
        JSONObject jsonObject = parentJsonObject.optJSONObject(key);
        return optFromJson(jsonObject);
    }


    public static WishListItem optFromJson(JSONObject jsonObject){
        return jsonObject != null ? new WishListItem(jsonObject) : null;
    }

    public static ArrayList<WishListItem> optArrayListFromJson(JSONObject parentJsonObject, String key){
        JSONArray jsonArray =  parentJsonObject.optJSONArray(key);
        return optArrayListFromJson(jsonArray);
    }
    /**
     * A missing array gives null, not an empty list. Entries that are not objects become null
     * items but are still added, so the list size equals the array length: [{...}, 5] yields two
     * entries, the second null.
     */
    public static ArrayList<WishListItem> optArrayListFromJson(JSONArray jsonArray){
        ArrayList<WishListItem> wishListItems = null;
        if(jsonArray == null){
            wishListItems = null;
        }else {
            wishListItems = new ArrayList<WishListItem>();
            for(int i=0; i<jsonArray.length(); ++i){
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                WishListItem wishListItem = WishListItem.optFromJson(jsonObject);
                wishListItems.add(wishListItem);
            }
        }
        return wishListItems;
    }

    public WishListItem(JSONObject json){
        super(json);
        mBagDesign = BagDesign.optFromJson(json, KEY_BAG_DESIGN);
    }

    public BagDesign getBagDesign() {
        return mBagDesign;
    }
}
