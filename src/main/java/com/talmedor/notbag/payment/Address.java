/*
 * Holds one shipping address and moves it between three forms: JSON from the server, a map of form
 * fields going back to it, and a Parcel between screens. The static helpers turn a JSON array into
 * a list, and the three constructors cover the blank form, JSON and Parcel cases. The same KEY_
 * constants name the fields both when parsing and when building the form, so the field names match
 * in both directions. writeToParcel and the Parcel constructor must handle the fields in exactly
 * the same order, because the Parcel stores no field names.
 */
package com.talmedor.notbag.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.talmedor.notbag.main.Model;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A shipping address of the user's address book, parsed from JSON, sent back as form parameters
 * and passed between payment screens as a Parcelable. An id of 0 means not yet saved.
 */
public class Address extends Model implements Parcelable {
    private static final String KEY_RECIPIENT = "recipient";
    private static final String KEY_ADDRESS_LINE1 = "address_line1";
    private static final String KEY_ADDRESS_LINE2 = "address_line2";
    private static final String KEY_CITY = "city";
    private static final String KEY_STATE = "state";
    private static final String KEY_POSTAL_CODE = "postal_code";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_PHONE_AREA_CODE = "phone_area_code";
    private static final String KEY_CONTACT_NO = "contact_no";
    private static final String KEY_IS_PRIMARY = "is_primary";

    private String mRecipient;
    private String mAddressLine1;
    private String mAddressLine2;
    private String mCity;
    private String mState;
    private String mPostalCode;
    private String mCountry;
    private String mPhoneAreaCode;
    private String mContactNo;
    private boolean mIsPrimary;

    /**
     * A null object gives a null Address rather than an exception, so callers can pass
     * optJSONObject results straight in.
     */
    public static Address optFromJson(JSONObject jsonObject) {
        return jsonObject != null ? new Address(jsonObject) : null;
    }

    /**
     * parentJsonObject itself must not be null. A missing key, or a value that is not an array,
     * makes optJSONArray return null, so the result is null rather than an empty list.
     */
    public static ArrayList<Address> optArrayListFromJson(JSONObject parentJsonObject, String key) {
        JSONArray jsonArray = parentJsonObject.optJSONArray(key);
        return optArrayListFromJson(jsonArray);
    }

    /**
     * A null array gives null, and an empty array gives an empty list. The list always has the
     * array's length: an element that is not an object becomes a null entry, so [{...}, 5] gives
     * [Address, null].
     */
    public static ArrayList<Address> optArrayListFromJson(JSONArray jsonArray) {
        ArrayList<Address> addresses = null;
        if (jsonArray != null) {
            addresses = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                addresses.add(optFromJson(jsonObject));
            }
        }
        return addresses;
    }

    /**
     * A blank address for the edit form: id 0, every text empty, not primary.
     */
    public Address() {
        super();
        mRecipient = "";
        mAddressLine1 = "";
        mAddressLine2 = "";
        mCity = "";
        mState = "";
        mPostalCode = "";
        mCountry = "";
        mPhoneAreaCode = "";
        mContactNo = "";
        mIsPrimary = false;
    }

    /**
     * Missing texts become "" and a missing "is_primary" false.
     */
    public Address(JSONObject jsonObject) {
        super(jsonObject);
        mRecipient = jsonObject.optString(KEY_RECIPIENT);
        mAddressLine1 = jsonObject.optString(KEY_ADDRESS_LINE1);
        mAddressLine2 = jsonObject.optString(KEY_ADDRESS_LINE2);
        mCity = jsonObject.optString(KEY_CITY);
        mState = jsonObject.optString(KEY_STATE);
        mPostalCode = jsonObject.optString(KEY_POSTAL_CODE);
        mCountry = jsonObject.optString(KEY_COUNTRY);
        mPhoneAreaCode = jsonObject.optString(KEY_PHONE_AREA_CODE);
        mContactNo = jsonObject.optString(KEY_CONTACT_NO);
        // optBoolean gives false for anything it cannot read as a boolean, not only when the key
        // is missing.
        mIsPrimary = jsonObject.optBoolean(KEY_IS_PRIMARY);
    }

    /**
     * The form body for creating or updating this address; the id itself travels in the update
     * URL, so it is not part of the form. "is_primary" is sent as "1" or "0".
     */
    public HashMap<String, String> getParamForNetworking() {
        // Each call builds a new map, so the caller may change it freely. A field set to null
        // through a setter goes in as a null value.
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_RECIPIENT, mRecipient);
        params.put(KEY_ADDRESS_LINE1, mAddressLine1);
        params.put(KEY_ADDRESS_LINE2, mAddressLine2);
        params.put(KEY_CITY, mCity);
        params.put(KEY_STATE, mState);
        params.put(KEY_POSTAL_CODE, mPostalCode);
        params.put(KEY_COUNTRY, mCountry);
        params.put(KEY_PHONE_AREA_CODE, mPhoneAreaCode);
        params.put(KEY_CONTACT_NO, mContactNo);
        params.put(KEY_IS_PRIMARY, mIsPrimary ? "1" : "0");
        return params;
    }

    /**
     * Address lines, city, state, postal code and country joined by ", ", skipping empty parts.
     */
    public String getAddressForDisplay() {
        // The recipient and the phone are left out here because they have their own display
        // getters. For example, line1 "A", line2 "", city "B" and the rest empty gives "A, B".
        String[] parts = {mAddressLine1, mAddressLine2, mCity, mState, mPostalCode, mCountry};
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // The null check is needed because the setters and the Parcel constructor can store
            // null in any field.
            if (part != null && !part.isEmpty()) {
                // The separator goes only before the second and later non-empty parts, so the
                // result never starts or ends with ", ". It is "" when every part is empty.
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    /**
     * The contact number preceded by the area code, e.g. "852 12345678"; just the number when
     * there is no area code.
     */
    public String getContactNoForDisplay() {
        // When the number is also empty, the result is "".
        if (mPhoneAreaCode == null || mPhoneAreaCode.isEmpty()) {
            return mContactNo;
        }
        return mPhoneAreaCode + " " + mContactNo;
    }

    public int getAddressId() {
        // mId is inherited from Model.
        return mId;
    }

    public boolean isPrimary() {
        return mIsPrimary;
    }

    /**
     * Flips the primary flag and returns the new value.
     */
    public boolean toggleIsPrimary() {
        // This changes only the local copy. The server sees the new value only when
        // getParamForNetworking is sent again.
        mIsPrimary = !mIsPrimary;
        return mIsPrimary;
    }

    public String getRecipient() {
        return mRecipient;
    }

    public void setRecipient(String recipient) {
        mRecipient = recipient;
    }

    public String getAddressLine1() {
        return mAddressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        mAddressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return mAddressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        mAddressLine2 = addressLine2;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public void setPostalCode(String postalCode) {
        mPostalCode = postalCode;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getPhoneAreaCode() {
        return mPhoneAreaCode;
    }

    public void setPhoneAreaCode(String phoneAreaCode) {
        mPhoneAreaCode = phoneAreaCode;
    }

    public String getContactNo() {
        return mContactNo;
    }

    public void setContactNo(String contactNo) {
        mContactNo = contactNo;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Model's fields first, in the order the Parcel constructor reads them back.
        super.writeToParcel(dest, flags);
        // A new field must be written here and read in the Parcel constructor at the same
        // position. Otherwise every later field is read into the wrong member.
        dest.writeString(this.mRecipient);
        dest.writeString(this.mAddressLine1);
        dest.writeString(this.mAddressLine2);
        dest.writeString(this.mCity);
        dest.writeString(this.mState);
        dest.writeString(this.mPostalCode);
        dest.writeString(this.mCountry);
        dest.writeString(this.mPhoneAreaCode);
        dest.writeString(this.mContactNo);
        // The boolean is stored as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.mIsPrimary ? (byte) 1 : (byte) 0);
    }

    protected Address(Parcel in) {
        // super(in) must run first because writeToParcel wrote Model's fields before this class's
        // fields.
        super(in);
        this.mRecipient = in.readString();
        this.mAddressLine1 = in.readString();
        this.mAddressLine2 = in.readString();
        this.mCity = in.readString();
        this.mState = in.readString();
        this.mPostalCode = in.readString();
        this.mCountry = in.readString();
        this.mPhoneAreaCode = in.readString();
        this.mContactNo = in.readString();
        this.mIsPrimary = in.readByte() != 0;
    }

    /**
     * Parcelable looks up a static field named exactly CREATOR to rebuild an Address when the
     * Parcel is read.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        public Address[] newArray(int size) {
            // Used for arrays of addresses; every slot starts as null.
            return new Address[size];
        }
    };
}
