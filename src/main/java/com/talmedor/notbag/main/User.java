/*
 * Represents an account with credentials, coin balance, profile details and a designer flag, on
 * top of the shared Model fields. A User can be built from server JSON, passed as a Parcelable, or
 * Java-serialized. When reading JSON, missing text becomes "", missing numbers 0 and a missing
 * flag false. Parcelling writes the base fields first through super, then this class's fields in a
 * fixed order that the Parcel constructor reads back in the same order. Java serialization writes
 * the default fields and then the base fields through writeObject and readObject, in matching
 * order.
 */
package com.talmedor.notbag.main;

import android.os.Parcel;
import android.os.Parcelable;

import com.talmedor.notbag.network.NetworkImage;

import hirondelle.date4j.DateTime;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class User extends Model implements Parcelable, Serializable {
    /**
     * Serialized data must carry this same value to be read back into this class.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Codes stored in mGender; the JSON constructor falls back to GENDER_UNKNOWN.
     */
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
    public static final int GENDER_OTHER = 3;

    private String mUsername;
    private String mEmail;
    private int mCoins;
    private String mToken;
    /**
     * Default serialization writes this field, so a non-null image can only be written if
     * NetworkImage is Serializable.
     */
    private NetworkImage mProfileImage;
    private String mFirstName;
    private String mLastName;
    private int mGender;
    private String mDateOfBirth;
    private String mNationality;
    private boolean mIsVerifiedDesigner;

    public static final String KEY_ID = "id";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_COINS = "coins";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_PROFILE_IMAGE = "profile_image";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_DOB = "dob";
    public static final String KEY_NATIONALITY = "nationality";
    public static final String KEY_IS_VERIFIED_DESIGNER = "is_verified_designer";

    /**
     * Returns null when the key is missing or does not hold a JSON object.
     */
    public static User optFromJson(JSONObject jsonObject, String key) {
        JSONObject userJsonObject = jsonObject.optJSONObject(key);
        return optFromJson(userJsonObject);
    }

    public static User optFromJson(JSONObject jsonObject) {
        return jsonObject != null ? new User(jsonObject) : null;
    }

    /**
     * Unlike the Model constructor, this one needs a non-null object, because it calls optString
     * on it directly.
     */
    public User(JSONObject jsonObject) {
        super(jsonObject);
        mUsername = jsonObject.optString(KEY_USERNAME, "");
        mEmail = jsonObject.optString(KEY_EMAIL, "");
        // A missing or non-numeric value gives 0 coins.
        mCoins = jsonObject.optInt(KEY_COINS, 0);
        mToken = jsonObject.optString(KEY_TOKEN, "");
        // Delegates to NetworkImage, which handles the nested profile_image value.
        mProfileImage = NetworkImage.optFromJson(jsonObject, KEY_PROFILE_IMAGE);
        mFirstName = jsonObject.optString(KEY_FIRST_NAME, "");
        mLastName = jsonObject.optString(KEY_LAST_NAME, "");
        // Defaults to GENDER_UNKNOWN; values outside 0 to 3 are stored unchecked.
        mGender = jsonObject.optInt(KEY_GENDER, GENDER_UNKNOWN);
        mDateOfBirth = jsonObject.optString(KEY_DOB, "");
        mNationality = jsonObject.optString(KEY_NATIONALITY, "");
        mIsVerifiedDesigner = jsonObject.optBoolean(KEY_IS_VERIFIED_DESIGNER, false);
    }


    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public int getCoins() {
        return mCoins;
    }

    public void setCoins(int coins) {
        mCoins = coins;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public NetworkImage getProfileImage() {
        return mProfileImage;
    }

    public void setProfileImage(NetworkImage profileImage) {
        mProfileImage = profileImage;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    public String getDateOfBirth() {
        return mDateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        mDateOfBirth = dateOfBirth;
    }

    public String getNationality() {
        return mNationality;
    }

    public void setNationality(String nationality) {
        mNationality = nationality;
    }

    public boolean isVerifiedDesigner() {
        return mIsVerifiedDesigner;
    }

    public void setIsVerifiedDesigner(boolean isVerifiedDesigner) {
        mIsVerifiedDesigner = isVerifiedDesigner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first; the Parcel constructor calls super(in) first to match.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mUsername);
        dest.writeString(this.mEmail);
        dest.writeInt(this.mCoins);
        dest.writeString(this.mToken);
        // Written with its class name, so it is read back with the NetworkImage class loader in
        // the constructor below.
        dest.writeParcelable(this.mProfileImage, 0);
        dest.writeString(this.mFirstName);
        dest.writeString(this.mLastName);
        dest.writeInt(this.mGender);
        dest.writeString(this.mDateOfBirth);
        dest.writeString(this.mNationality);
        // Stored as a byte, 1 for true and 0 for false; any non-zero byte reads back as true.
        dest.writeByte(this.mIsVerifiedDesigner ? (byte) 1 : (byte) 0);
    }

    protected User(Parcel in) {
        super(in);
        this.mUsername = in.readString();
        this.mEmail = in.readString();
        this.mCoins = in.readInt();
        this.mToken = in.readString();
        // The class loader lets the Parcel find NetworkImage's CREATOR.
        this.mProfileImage = in.readParcelable(NetworkImage.class.getClassLoader());
        this.mFirstName = in.readString();
        this.mLastName = in.readString();
        this.mGender = in.readInt();
        this.mDateOfBirth = in.readString();
        this.mNationality = in.readString();
        this.mIsVerifiedDesigner = in.readByte() != 0;
    }

    /**
     * Model is not Serializable, so the saved user writes its id and dates here; without them a
     * user loaded from the file has id 0.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The default step writes only this class's non-static, non-transient fields; the base
        // fields follow in the order readObject reads them.
        out.defaultWriteObject();
        out.writeInt(mId);
        out.writeObject(mCreatedAt);
        out.writeObject(mUpdatedAt);
        out.writeObject(mDeletedAt);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Reads in exactly the order writeObject wrote: the default fields, then id, created,
        // updated and deleted.
        mId = in.readInt();
        mCreatedAt = (DateTime) in.readObject();
        mUpdatedAt = (DateTime) in.readObject();
        mDeletedAt = (DateTime) in.readObject();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild a User, or an array of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
