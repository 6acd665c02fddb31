/*
 * A featured item whose extra fields are parsed as JSON from the parent's mParams string, with a
 * default for each key that is missing. It writes itself to a Parcel after the parent's own fields
 * and reads itself back in the same order. Only the like state and like count can change after it
 * is built.
 */
package com.talmedor.notbag.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.talmedor.notbag.network.NetworkImage;

import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedBagDesign extends FeaturedItem implements Parcelable {

    private static final String KEY_CAN_ORDER = "can_order";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_IS_VERIFIED_DEVELOPER = "is_verified_developer";
    private static final String KEY_BAG_DESIGN_ID = "bag_design_id";
    private static final String KEY_PROFILE_IMAGE = "profile_image";
    private static final String KEY_LIKE_COUNT = "like_count";
    private static final String KEY_BAG_NAME = "bag_name";
    private static final String KEY_CAN_REMIX = "can_remix";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_IS_LIKED = "is_liked";

    private boolean mCanOrder;
    private String mUsername;
    private boolean mIsVerifiedDesigner;
    private int mBagDesignId;
    private String mProfileImage;
    private int mLikeCount;
    private String mBagName;
    private boolean mCanRemix;
    private int mUserId;
    private boolean mSelfLiked;

    public FeaturedBagDesign(JSONObject jsonObject) {
        super(jsonObject);
        try {
            // mParams is filled by the FeaturedItem constructor. If it is not valid JSON, the
            // caught exception is only printed, and every field keeps its Java default (false,
            // null or 0), so mUsername is null rather than "".
            JSONObject object = new JSONObject(mParams);
            mCanOrder = object.optBoolean(KEY_CAN_ORDER, false);
            // A missing key gives "" here, so the string fields are non-null whenever parsing
            // succeeds.
            mUsername = object.optString(KEY_USERNAME, "");
            mIsVerifiedDesigner = object.optBoolean(KEY_IS_VERIFIED_DEVELOPER, false);
            // optInt without a default returns 0 for a missing or non-numeric value, the same as
            // the explicit 0 defaults below.
            mBagDesignId = object.optInt(KEY_BAG_DESIGN_ID);

            NetworkImage profileImage = new NetworkImage(object.optJSONObject(KEY_PROFILE_IMAGE));
            // Only the original-size URL of the profile image is kept.
            mProfileImage = profileImage.getOriginal();

            mLikeCount = object.optInt(KEY_LIKE_COUNT, 0);
            mBagName = object.optString(KEY_BAG_NAME, "");
            mCanRemix = object.optBoolean(KEY_CAN_REMIX, false);
            mUserId = object.optInt(KEY_USER_ID, 0);
            mSelfLiked = object.optBoolean(KEY_IS_LIKED, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean canOrder() {
        return mCanOrder;
    }

    public String getUsername() {
        return mUsername;
    }

    public boolean isVerifiedDesigner() {
        return mIsVerifiedDesigner;
    }

    public int getBagDesignId() {
        return mBagDesignId;
    }

    public String getProfileImage() {
        return mProfileImage;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public String getBagName() {
        return mBagName;
    }

    public boolean canRemix() {
        return mCanRemix;
    }

    public int getUserId() {
        return mUserId;
    }

    public boolean isSelfLiked() {
        return mSelfLiked;
    }

    /**
     * Together with setLikeCount, this lets the like fields be updated in place without parsing
     * the JSON again.
     */
    public void setSelfLiked(boolean isSelfLiked) {
        mSelfLiked = isSelfLiked;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, and the fields below must stay in exactly the order the
        // Parcel constructor reads them; adding a field means adding it at the same position in
        // both places.
        super.writeToParcel(dest, flags);
        // Each boolean is written as one byte, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte(mCanOrder ? (byte) 1 : (byte) 0);
        dest.writeString(this.mUsername);
        dest.writeByte(mIsVerifiedDesigner ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mBagDesignId);
        dest.writeString(this.mProfileImage);
        dest.writeInt(this.mLikeCount);
        dest.writeString(this.mBagName);
        dest.writeByte(mCanRemix ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mUserId);
        dest.writeByte(mSelfLiked ? (byte) 1 : (byte) 0);
    }

    protected FeaturedBagDesign(Parcel in) {
        // Reads the parent's section first, mirroring writeToParcel, so the cursor starts at this
        // class's fields.
        super(in);
        this.mCanOrder = in.readByte() != 0;
        this.mUsername = in.readString();
        this.mIsVerifiedDesigner = in.readByte() != 0;
        this.mBagDesignId = in.readInt();
        this.mProfileImage = in.readString();
        this.mLikeCount = in.readInt();
        this.mBagName = in.readString();
        this.mCanRemix = in.readByte() != 0;
        this.mUserId = in.readInt();
        this.mSelfLiked = in.readByte() != 0;
    }

    /**
     * The Parcelable contract uses this to rebuild instances, for example when one is read back
     * from a Bundle.
     */
    public static final Parcelable.Creator<FeaturedBagDesign> CREATOR = new
            Parcelable.Creator<FeaturedBagDesign>() {
                public FeaturedBagDesign createFromParcel(Parcel source) {
                    return new FeaturedBagDesign(source);
                }

                public FeaturedBagDesign[] newArray(int size) {
                    return new FeaturedBagDesign[size];
                }
            };
}
