/*
 * Holds one order read from a JSON object. The constructor hands the object to the Model
 * superclass, then copies eight fields into private members that the getters return unchanged. No
 * setters exist, so an instance cannot be changed from outside after construction.
 */
package com.talmedor.notbag.profile;

import com.talmedor.notbag.main.Model;

import org.json.JSONObject;

public class Order extends Model {

    /**
     * Keys of the incoming JSON object; the constructor reads each one once.
     */
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOTAL_PRICE = "total_price";
    private static final String KEY_PAYMENT_METHOD = "payment_method";
    private static final String KEY_RECIPIENT = "recipient";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_CONTACT_NUMBER = "contact_no";
    private static final String KEY_ORDER_NUMBER = "order_num";
    private static final String KEY_STATUS = "status";


    private int mUserId;

    private double mTotalPrice;

    /**
     * Kept as the raw integer from the JSON; nothing here maps it to a named payment method.
     */
    private int mPaymentMethod;

    private String mRecipient;

    private String mAddress;

    private String mContactNumber;

    private String mOrderNumber;

    private String mStatus;

    public Order(JSONObject jsonObject) {
        super(jsonObject);

        // The opt readers do not throw on absent keys. A missing or non-numeric user_id or
        // payment_method gives 0, a missing total_price gives NaN, and a missing string field
        // gives an empty string.
        mUserId = jsonObject.optInt(KEY_USER_ID);
        mTotalPrice = jsonObject.optDouble(KEY_TOTAL_PRICE);
        mPaymentMethod = jsonObject.optInt(KEY_PAYMENT_METHOD);
        mRecipient = jsonObject.optString(KEY_RECIPIENT);
        mAddress = jsonObject.optString(KEY_ADDRESS);
        mContactNumber = jsonObject.optString(KEY_CONTACT_NUMBER);
        mOrderNumber = jsonObject.optString(KEY_ORDER_NUMBER);
        mStatus = jsonObject.optString(KEY_STATUS);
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


}
