/*
 * Builds an image size from a JSON object, giving null when the object or keyed entry is absent.
 * It writes itself to a Parcel and is read back from one field by field.
 */
package com.talmedor.notbag.instagram.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One size of an Instagram media image ({url, width, height}), Parcelable so Media can carry it.
 */
public class Image implements Parcelable {

    private static final String KEY_URL = "url";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";

    private String mUrl;
    private int mWidth;
    private int mHeight;

    /**
     * Gives null when the key is missing or does not hold a JSON object.
     */
    public static Image optFromJson(JSONObject jsonObject, String key) {
        JSONObject imageJsonObject = jsonObject.optJSONObject(key);
        return optFromJson(imageJsonObject);
    }

    public static Image optFromJson(JSONObject jsonObject) {
        return jsonObject != null ? new Image(jsonObject) : null;
    }

    /**
     * A missing url becomes "" and a missing size 0.
     */
    private Image(JSONObject jsonObject) {
        mUrl = jsonObject.optString(KEY_URL, "");
        mWidth = jsonObject.optInt(KEY_WIDTH);
        mHeight = jsonObject.optInt(KEY_HEIGHT);
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes url, width and height in the order the Parcel constructor reads them; changing
        // one side without the other shifts every later field.
        dest.writeString(this.mUrl);
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
    }

    protected Image(Parcel in) {
        this.mUrl = in.readString();
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
    }

    /**
     * Rebuilds images read from a Parcel; newArray only sizes the array and leaves its entries
     * null.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
