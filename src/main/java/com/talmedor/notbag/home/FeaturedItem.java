/*
 * Parses featured items from JSON and carries them through Parcels. optFromJson picks the class
 * from the "type" field. Type 2 builds a FeaturedBagDesign, types 0, 1, 3 and 4 yield null, and
 * any other number yields a plain FeaturedItem. The list parsers keep one slot per array entry, so
 * their lists may hold nulls.
 */
package com.talmedor.notbag.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.talmedor.notbag.network.NetworkImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeaturedItem implements Parcelable {

    public static final int TYPE_UNDEFINED = 0;
    public static final int TYPE_CAMPAIGN = 1;
    public static final int TYPE_BAG_DESIGN = 2;
    public static final int TYPE_BRAND = 3;
    public static final int TYPE_DESIGNER = 4;

    private static final String KEY_TYPE = "type";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_IMAGE = "image";

    public static @Nullable FeaturedItem optFromJson(JSONObject jsonObject, String key) {

        JSONObject featuredItemJsonObject = jsonObject.optJSONObject(key);
        return FeaturedItem.optFromJson(featuredItemJsonObject);
    }

    public static @Nullable FeaturedItem optFromJson(JSONObject jsonObject) {

        FeaturedItem item = null;

        if (jsonObject == null) {
            item = null;
        }
        else {
            // A missing or non-numeric type reads as TYPE_UNDEFINED and so yields null;
            // {"type":7}, by contrast, falls to default and gives a plain FeaturedItem.
            int type = jsonObject.optInt(KEY_TYPE, TYPE_UNDEFINED);
            switch (type) {
                case TYPE_CAMPAIGN:
                case TYPE_BRAND:
                case TYPE_DESIGNER:
                case TYPE_UNDEFINED:
                    // these types yield no item
                    break;
                case TYPE_BAG_DESIGN:
                    item = new FeaturedBagDesign(jsonObject);
                    break;
                default:
                    item = new FeaturedItem(jsonObject);
                    break;
            }
        }

        return item;
    }

    public static @Nullable ArrayList<FeaturedItem> optArrayListFromJson(JSONObject jsonObject, String key) {
        JSONArray featuredItemJsonArray = jsonObject.optJSONArray(key);
        // A missing or non-array key gives null rather than an empty list.
        return (featuredItemJsonArray != null) ? optArrayListFromJson(featuredItemJsonArray) : null;
    }

    public static @Nullable ArrayList<FeaturedItem> optArrayListFromJson(JSONArray jsonArray) {
        ArrayList<FeaturedItem> featuredItems = null;

        if (jsonArray == null) {
            featuredItems = null;
        }
        else {
            featuredItems = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object entry gives null here and thus a null item, which is still added,
                // so the list length equals the array length and indices line up with the JSON.
                JSONObject object = jsonArray.optJSONObject(i);
                FeaturedItem featuredItem = optFromJson(object);
                featuredItems.add(featuredItem);
            }
        }
        return featuredItems;
    }

    protected int mType;
    protected String mParams;
    protected NetworkImage mNetworkImage;

    /**
     * A missing params field becomes an empty string, and mNetworkImage may be null, which the
     * image callers check for.
     */
    protected FeaturedItem(JSONObject jsonObject) {
        mType = jsonObject.optInt(KEY_TYPE, TYPE_UNDEFINED);
        mParams = jsonObject.optString(KEY_PARAMS, "");

        mNetworkImage = NetworkImage.optFromJson(jsonObject, KEY_IMAGE);
    }

    public int getType() {
        return mType;
    }

    public String getParams() { return mParams; };

    public NetworkImage getNetworkImage() {
        return mNetworkImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them back; changing one order
     * without the other corrupts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mParams);
        dest.writeParcelable(mNetworkImage, 0);
    }

    /**
     * Always rebuilds a plain FeaturedItem, so a subclass keeps its own fields through a Parcel
     * only if it declares its own CREATOR.
     */
    public static final Parcelable.Creator<FeaturedItem> CREATOR = new Parcelable.Creator<FeaturedItem>() {
        public FeaturedItem createFromParcel(Parcel source) {
            return new FeaturedItem(source);
        }

        public FeaturedItem[] newArray(int size) {
            return new FeaturedItem[size];
        }
    };

    protected FeaturedItem(Parcel in) {
        mType = in.readInt();
        mParams = in.readString();
        // Uses NetworkImage's class loader so the nested parcelable's class can be found while
        // unparceling.
        mNetworkImage = in.readParcelable(NetworkImage.class.getClassLoader());
    }
}
