/*
 * Models one line of an order: quantity, unit price, a status code and the bag design bought,
 * parsed from JSON along with the base Model fields. Static helpers build a single item or a list
 * and return null when the source object or array is missing. Setters let callers change each
 * field after parsing.
 */
package com.talmedor.notbag.order;

import android.support.annotation.Nullable;

import com.talmedor.notbag.bag.BagDesign;
import com.talmedor.notbag.main.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderItem extends Model {
    private static final String KEY_QUANTITY = "quantity";
    private static final String KEY_UNIT_PRICE = "unit_price";
    private static final String KEY_STATUS = "status";
    private static final String KEY_BAG_DESIGN = "bag_design";

    /**
     * Returns null when the key is absent or does not hold an object.
     */
    @Nullable public static OrderItem optFromJson(JSONObject jsonObject, String key) {
        JSONObject orderItemJsonObject = jsonObject.optJSONObject(key);

        if (orderItemJsonObject != null) {
            return optFromJson(orderItemJsonObject);
        }

        return null;
    }

    @Nullable public static OrderItem optFromJson(JSONObject jsonObject) {
        return jsonObject != null ? new OrderItem(jsonObject) : null;
    }

    /**
     * An absent or non-array key gives null, while an empty array gives an empty list.
     */
    @Nullable public static ArrayList<OrderItem> optArrayListFromJson(JSONObject jsonObject, String key) {
        JSONArray orderItemJsonArray = jsonObject.optJSONArray(key);

        if (orderItemJsonArray != null) {
            return optArrayListFromJson(orderItemJsonArray);
        }

        return null;
    }

    /**
     * Each entry goes straight to the constructor, so a non-object entry reaches it as null
     * instead of becoming a null list element as in Order's list helper.
     */
    @Nullable public static ArrayList<OrderItem> optArrayListFromJson(JSONArray jsonArray) {
        ArrayList<OrderItem> orderItems;

        if (jsonArray == null) {
            orderItems = null;
        } else {
            orderItems = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                OrderItem orderItem = new OrderItem(jsonObject);
                orderItems.add(orderItem);
            }
        }

        return orderItems;
    }

    private int mQuantity;
    private double mUnitPrice;
    private int mStatus;
    private BagDesign mBagDesign;

    /**
     * Missing quantity and status become 0.
     */
    public OrderItem(JSONObject jsonObject) {
        super(jsonObject);

        mQuantity = jsonObject.optInt(KEY_QUANTITY);
        // The explicit 0 fallback stops a missing price from becoming NaN, the default that
        // Order's total price uses.
        mUnitPrice = jsonObject.optDouble(KEY_UNIT_PRICE, 0);
        mStatus = jsonObject.optInt(KEY_STATUS);
        mBagDesign = BagDesign.optFromJson(jsonObject, KEY_BAG_DESIGN);
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public double getUnitPrice() {
        return mUnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        mUnitPrice = unitPrice;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public BagDesign getBagDesign() {
        return mBagDesign;
    }

    public void setBagDesign(BagDesign bagDesign) {
        mBagDesign = bagDesign;
    }
}
