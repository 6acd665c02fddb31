/*
 * Holds one Instagram media item read from a JSON object and carries it between Android components
 * as a Parcelable. The opt factories return null instead of throwing when the object is absent,
 * and the list factory keeps one entry per array slot. The nested user and images objects are
 * handed to User and Image to parse. writeToParcel and the Parcel constructor must keep the same
 * field order, or the fields read back shifted.
 */
package com.talmedor.notbag.instagram.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Media implements Parcelable {

    public static final String KEY_TYPE = "type";
    public static final String KEY_FILTER = "filter";
    public static final String KEY_CREATED_TIME = "created_time";
    public static final String KEY_IMAGES = "images";
    public static final String KEY_LOW_RESOLUTION = "low_resolution";
    public static final String KEY_THUMBNAIL = "thumbnail";
    public static final String KEY_STANDARD_RESOLUTION = "standard_resolution";
    public static final String KEY_LINK = "link";
    public static final String KEY_USER = "user";

    private String mType;
    private String mFilter;
    private long mCreatedTime;
    private String mLink;
    private String mId;
    private User mUser;

    private Image mLowResolutionImage;
    private Image mThumbnailImage;
    private Image mStandardResolutionImage;

    /**
     * Returns null when the key is missing or its value is not a JSON object.
     */
    public static Media optFromJson(JSONObject jsonObject, String key) {
        JSONObject mediaJsonObject = jsonObject.optJSONObject(key);
        return optFromJson(mediaJsonObject);
    }

    public static Media optFromJson(JSONObject jsonObject) {
        return jsonObject != null ? new Media(jsonObject) : null;
    }

    public static ArrayList<Media> optArrayListFromJson(JSONObject jsonObject, String key) {
        JSONArray mediaJsonArray = jsonObject.optJSONArray(key);
        return optArrayListFromJson(mediaJsonArray);
    }

    /**
     * A null array gives a null list, not an empty one; an element that is not an object gives a
     * null entry, e.g. [{...}, 5] gives [Media, null].
     */
    public static ArrayList<Media> optArrayListFromJson(JSONArray jsonArray) {
        ArrayList<Media> medias = null;

        if (jsonArray != null) {
            medias = new ArrayList<Media>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject mediaJsonObject = jsonArray.optJSONObject(i);
                Media media = optFromJson(mediaJsonObject);
                medias.add(media);
            }
        }
        return medias;
    }

    /**
     * Missing keys do not throw: optString gives "" and optLong gives 0 for created_time.
     */
    private Media(JSONObject jsonObject) {
        mType = jsonObject.optString(KEY_TYPE);
        mFilter = jsonObject.optString(KEY_FILTER);
        mCreatedTime = jsonObject.optLong(KEY_CREATED_TIME);
        mLink = jsonObject.optString(KEY_LINK);
        mUser = User.optFromJson(jsonObject, KEY_USER);

        JSONObject imagesJsonObject = jsonObject.optJSONObject(KEY_IMAGES);

        // Without an images object all three image fields stay null.
        if (imagesJsonObject != null) {
            mLowResolutionImage = Image.optFromJson(imagesJsonObject, KEY_LOW_RESOLUTION);
            mThumbnailImage = Image.optFromJson(imagesJsonObject, KEY_THUMBNAIL);
            mStandardResolutionImage = Image.optFromJson(imagesJsonObject, KEY_STANDARD_RESOLUTION);
        }
    }

    public String getType() {
        return mType;
    }

    public String getFilter() {
        return mFilter;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    public String getLink() {
        return mLink;
    }

    public String getId() {
        return mId;
    }

    public User getUser() {
        return mUser;
    }

    public Image getLowResolutionImage() {
        return mLowResolutionImage;
    }

    public Image getThumbnailImage() {
        return mThumbnailImage;
    }

    public Image getStandardResolutionImage() {
        return mStandardResolutionImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mType);
        dest.writeString(this.mFilter);
        dest.writeLong(this.mCreatedTime);
        dest.writeString(this.mLink);
        dest.writeString(this.mId);
        dest.writeParcelable(this.mUser, flags);
        dest.writeParcelable(this.mLowResolutionImage, flags);
        dest.writeParcelable(this.mThumbnailImage, flags);
        dest.writeParcelable(this.mStandardResolutionImage, flags);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, using the nested classes' loaders to
     * find their CREATORs.
     */
    protected Media(Parcel in) {
        this.mType = in.readString();
        this.mFilter = in.readString();
        this.mCreatedTime = in.readLong();
        this.mLink = in.readString();
        this.mId = in.readString();
        this.mUser = in.readParcelable(User.class.getClassLoader());
        this.mLowResolutionImage = in.readParcelable(Image.class.getClassLoader());
        this.mThumbnailImage = in.readParcelable(Image.class.getClassLoader());
        this.mStandardResolutionImage = in.readParcelable(Image.class.getClassLoader());
    }

    /**
     * Android needs this public static field to rebuild a Media from a Parcel or to make typed
     * arrays of it.
     */
    public static final Creator<Media> CREATOR = new Creator<Media>() {
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
