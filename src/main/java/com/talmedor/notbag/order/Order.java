/*
 * Represents an order from the server: buyer id, total, payment method, shipping details, order
 * number, status and its items. Static helpers build a single order or a list from JSON and return
 * null when the key or array is missing. Orders can also be passed as a Parcelable, but the parcel
 * carries only the scalar and string fields, so an unparcelled order has no item list.
 */
package com.talmedor.notbag.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.talmedor.notbag.main.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order extends Model implements Parcelable {
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOTAL_PRICE = "total_price";
    private static final String KEY_PAYMENT_METHOD = "payment_method";
    private static final String KEY_RECIPIENT = "recipient";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_CONTACT_NUMBER = "contact_no";
    private static final String KEY_ORDER_NUMBER = "order_num";
    private static final String KEY_STATUS = "status";
    private static final String KEY_ITEMS = "items";

    /**
     * Returns null when the key is absent or does not hold an object, rather than throwing.
     */
    public static Order optFromJson(JSONObject jsonObject, String key) {
        JSONObject orderJsonObject = jsonObject.optJSONObject(key);

        if (orderJsonObject != null) {
            return optFromJson(orderJsonObject);
        }

        return null;
    }

    public static Order optFromJson(JSONObject jsonObject) {
        return jsonObject != null ? new Order(jsonObject) : null;
    }

    /**
     * Null handling is left to the array overload: an absent key yields null, while a present but
     * empty array yields an empty list.
     */
    public static ArrayList<Order> optArrayListFromJson(JSONObject jsonObject, String key) {
        JSONArray orderJsonArray = jsonObject.optJSONArray(key);
        return optArrayListFromJson(orderJsonArray);
    }

    /**
     * Entries that are not objects come back from optFromJson as null and are still added, so the
     * list keeps the array's length and may hold null elements. Example: [{...}, 5] gives a
     * two-element list whose second entry is null.
     */
    public static ArrayList<Order> optArrayListFromJson(JSONArray jsonArray) {
        ArrayList<Order> orders;

        if (jsonArray == null) {
            orders = null;
        } else {
            orders = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject orderJsonObject = jsonArray.optJSONObject(i);
                Order order = optFromJson(orderJsonObject);
                orders.add(order);
            }
        }

        return orders;
    }

    private int mUserId;
    private double mTotalPrice;
    private int mPaymentMethod;
    private String mRecipient;
    private String mAddress;
    private String mContactNumber;
    private String mOrderNumber;
    private String mStatus;
    private ArrayList<OrderItem> mOrderItems;

    /**
     * Missing keys take org.json defaults: 0 for the ints, NaN for the total price and an empty
     * string for the text fields. The items list is null when "items" is absent.
     */
    public Order(JSONObject jsonObject) {
        super(jsonObject);
        mUserId = jsonObject.optInt(KEY_USER_ID);
        mTotalPrice = jsonObject.optDouble(KEY_TOTAL_PRICE);
        mPaymentMethod = jsonObject.optInt(KEY_PAYMENT_METHOD);
        mRecipient = jsonObject.optString(KEY_RECIPIENT);
        mAddress = jsonObject.optString(KEY_ADDRESS);
        mContactNumber = jsonObject.optString(KEY_CONTACT_NUMBER);
        mOrderNumber = jsonObject.optString(KEY_ORDER_NUMBER);
        mStatus = jsonObject.optString(KEY_STATUS);
        mOrderItems = OrderItem.optArrayListFromJson(jsonObject, KEY_ITEMS);
    }

    public int getUserId() {
        return mUserId;
    }

    public double getTotalPrice() {
        return mTotalPrice;
    }

    public int getPaymentMethod() {
        return mPaymentMethod;
    }

    public String getRecipient() {
        return mRecipient;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getContactNumber() {
        return mContactNumber;
    }

    public String getOrderNumber() {
        return mOrderNumber;
    }

    public String getStatus() {
        return mStatus;
    }

    public ArrayList<OrderItem> getOrderItems() {
        return mOrderItems;
    }

    /**
     * Returns an empty string when mCreatedAt is null.
     */
    public String getOrderDateString() {
        return mCreatedAt != null ? mCreatedAt.format("YYYY-MM-DD") : "";
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written after the base class's fields, and the Parcel constructor must read them
     * back in exactly this order. mOrderItems is not written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mUserId);
        dest.writeDouble(mTotalPrice);
        dest.writeInt(mPaymentMethod);
        dest.writeString(mRecipient);
        dest.writeString(mAddress);
        dest.writeString(mContactNumber);
        dest.writeString(mOrderNumber);
        dest.writeString(mStatus);
    }

    /**
     * Reads in the same order writeToParcel wrote; mOrderItems is left null here.
     */
    protected Order(Parcel in) {
        super(in);
        mUserId = in.readInt();
        mTotalPrice = in.readDouble();
        mPaymentMethod = in.readInt();
        mRecipient = in.readString();
        mAddress = in.readString();
        mContactNumber = in.readString();
        mOrderNumber = in.readString();
        mStatus = in.readString();
    }

    /**
     * Used by Android to recreate orders from a parcel, such as one passed through an Intent or
     * Bundle.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
