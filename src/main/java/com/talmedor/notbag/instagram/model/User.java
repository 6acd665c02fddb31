/*
 * Holds the user fields of an Instagram JSON object and carries them through a Parcel. Missing
 * keys become empty strings rather than null, while the factories return null when the object
 * itself is absent. The write order in writeToParcel matches the read order in the Parcel
 * constructor.
 */
package com.talmedor.notbag.instagram.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class User implements Parcelable {

    private static final String KEY_USERNAME = "username";
    private static final String KEY_PROFILE_PICTURE = "profile_picture";
    private static final String KEY_ID = "id";
    private static final String KEY_FULL_NAME = "full_name";

    private String mUsername;
    private String mProfilePictureUrl;
    private String mId;
    private String mFullName;

    /**
     * Returns null when the key is missing or its value is not a JSON object, as Media relies on
     * for its user field.
     */
    public static User optFromJson(JSONObject jsonObject, String key) {
        JSONObject userJsonObject = jsonObject.optJSONObject(key);
        return optFromJson(userJsonObject);
    }

    public static User optFromJson(JSONObject jsonObject) {
        return jsonObject != null ? new User(jsonObject) : null;
    }

    private User(JSONObject jsonObject) {
        // The explicit "" default makes a missing key give an empty string.
        mUsername = jsonObject.optString(KEY_USERNAME, "");
        mProfilePictureUrl = jsonObject.optString(KEY_PROFILE_PICTURE, "");
        mId = jsonObject.optString(KEY_ID, "");
        mFullName = jsonObject.optString(KEY_FULL_NAME, "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same field order as User(Parcel) reads; changing one requires changing the other.
        dest.writeString(this.mUsername);
        dest.writeString(this.mProfilePictureUrl);
        dest.writeString(this.mId);
        dest.writeString(this.mFullName);
    }

    protected User(Parcel in) {
        this.mUsername = in.readString();
        this.mProfilePictureUrl = in.readString();
        this.mId = in.readString();
        this.mFullName = in.readString();
    }

    /**
     * Used when Media reads its user field with readParcelable.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
