/*
 * Holds a bag product read from a server JSON object and can be passed between Android components
 * as a Parcelable. The static optFromJson helpers return null instead of failing when the JSON is
 * absent. The JSON constructor reads each field with a default, splits the size strings into width
 * and height through GeometryUtils, and builds nested images, print areas and variations with
 * their own helpers. writeToParcel and the Parcel constructor must handle fields in the same
 * order. Two bags also count as equal when they share an id.
 */
package com.talmedor.notbag.bag;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.talmedor.notbag.main.GeometryUtils;
import com.talmedor.notbag.main.Model;
import com.talmedor.notbag.network.NetworkImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bag extends Model implements Parcelable {
    /**
     * Category codes are read from the "category" key. CATEGORY_UNDEFINED is used when the key is
     * missing.
     */
    public final static int CATEGORY_UNDEFINED = 0;
    public final static int CATEGORY_NORMAL = 1;
    public final static int CATEGORY_CAMPAIGN = 2;

    /**
     * Status codes are read from the "status" key. STATUS_UNDEFINED is used when the key is
     * missing.
     */
    public final static int STATUS_UNDEFINED = 0;
    public final static int STATUS_AVAILABLE = 1;
    public final static int STATUS_UNAVAILABLE = 2;

    private static final String KEY_SKU = "sku";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_STATUS = "status";
    private static final String KEY_PREVIEW_RAW_IMAGE_SIZE = "preview_raw_image_size";
    private static final String KEY_EDITOR_RAW_IMAGE_SIZE = "editor_raw_image_size";
    private static final String KEY_PRICE = "price";
    private static final String KEY_NAME = "name";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_SPEC = "spec";
    private static final String KEY_LANG = "lang";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_PRINT_AREAS = "print_areas";
    private static final String KEY_VARIATIONS = "variations";

    private String mSku;
    private int mCategory;
    private int mStatus;
    /**
     * These four dimensions come from the two size strings and are not separate JSON keys.
     */
    private int mPreviewRawImageHeight;
    private int mPreviewRawImageWidth;
    private int mEditorRawImageHeight;
    private int mEditorRawImageWidth;
    private double mPrice;
    private String mName;
    private String mDescription;
    private String mSpec;
    private String mLanguage;
    private NetworkImage mImage;
    private ArrayList<PrintArea> mPrintAreas;
    private ArrayList<BagVariation> mVariations;

    /**
     * Returns null when the key is missing or does not hold a JSON object.
     */
    @Nullable
    public static Bag optFromJson(JSONObject jsonObject, String key) {
        JSONObject bagJsonObject = jsonObject.optJSONObject(key);
        return optFromJson(bagJsonObject);
    }

    @Nullable
    public static Bag optFromJson(JSONObject jsonObject) {
        return jsonObject != null ? new Bag(jsonObject) : null;
    }

    @Nullable
    public static ArrayList<Bag> optArrayListFromJson(JSONObject jsonObject, String key) {
        JSONArray bagJsonArray = jsonObject.optJSONArray(key);
        // Returns null when the key is missing or is not an array; otherwise the array overload
        // builds the list.
        return bagJsonArray != null ? optArrayListFromJson(bagJsonArray) : null;
    }

    @Nullable
    public static ArrayList<Bag> optArrayListFromJson(JSONArray jsonArray) {
        ArrayList<Bag> bags;
        if (jsonArray == null) {
            bags = null;
        } else {
            bags = new ArrayList<>();
            // An element that is not an object becomes a null entry, so the list always has the
            // same length as the array and may contain nulls.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject bagJsonObject = jsonArray.optJSONObject(i);
                Bag bag = optFromJson(bagJsonObject);
                bags.add(bag);
            }
        }
        return bags;
    }

    public Bag(JSONObject json) {
        // Model's constructor reads its part of the same JSON object before any Bag field is set.
        super(json);

        mSku = json.optString(KEY_SKU, "");

        // optInt falls back to the default when the key is missing or its value cannot be read as
        // a number.
        mCategory = json.optInt(KEY_CATEGORY, CATEGORY_UNDEFINED);
        mStatus = json.optInt(KEY_STATUS, STATUS_UNDEFINED);

        // A missing size key becomes an empty string, and GeometryUtils then handles that string.
        String previewRawImageSize = json.optString(KEY_PREVIEW_RAW_IMAGE_SIZE, "");
        mPreviewRawImageHeight = GeometryUtils.getHeightFromSize(previewRawImageSize);
        mPreviewRawImageWidth = GeometryUtils.getWidthFromSize(previewRawImageSize);

        String editorRawImageSize = json.optString(KEY_EDITOR_RAW_IMAGE_SIZE, "");
        mEditorRawImageHeight = GeometryUtils.getHeightFromSize(editorRawImageSize);
        mEditorRawImageWidth = GeometryUtils.getWidthFromSize(editorRawImageSize);

        // The price is 0 when the "price" key is missing.
        mPrice = json.optDouble(KEY_PRICE, 0);
        mName = json.optString(KEY_NAME, "");
        mDescription = json.optString(KEY_DESCRIPTION, "");
        mSpec = json.optString(KEY_SPEC, "");
        mLanguage = json.optString(KEY_LANG, "");

        mImage = NetworkImage.optFromJson(json, KEY_IMAGE);

        mPrintAreas = new ArrayList<>();
        // The list that is kept is whatever PrintArea's helper returns for "print_areas".
        mPrintAreas = PrintArea.optArrayListFromJson(json, KEY_PRINT_AREAS);

        mVariations = new ArrayList<>();
        mVariations = BagVariation.optArrayListFromJson(json, KEY_VARIATIONS);
    }

    @Override
    public boolean equals(Object o) {
        // The Model check runs first. If it fails, two objects still count as equal when both are
        // exactly Bag and their ids match, so two Bags parsed from separate JSON with the same id
        // are equal.
        boolean identical = super.equals(o);
        if (!identical) {
            identical = o != null && o.getClass() == this.getClass() && ((Bag)o).getId() == this.mId;
        }
        return identical;
    }

    public String getSku() {
        return mSku;
    }

    public int getCategory() {
        return mCategory;
    }

    public int getStatus() {
        return mStatus;
    }

    public double getPrice() {
        return mPrice;
    }

    public int getPreviewRawImageWidth() {
        return mPreviewRawImageWidth;
    }

    public int getPreviewRawImageHeight() {
        return mPreviewRawImageHeight;
    }

    public int getEditorRawImageWidth() {
        return mEditorRawImageWidth;
    }

    public int getEditorRawImageHeight() {
        return mEditorRawImageHeight;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getSpec() {
        return mSpec;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public NetworkImage getImage() {
        return mImage;
    }

    public ArrayList<PrintArea> getPrintAreas() {
        return mPrintAreas;
    }

    public ArrayList<BagVariation> getVariations() {
        return mVariations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Model writes its fields first, and the Parcel constructor reads them first through
        // super(in). The Bag fields after it must keep this exact order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mSku);
        dest.writeInt(this.mCategory);
        dest.writeInt(this.mStatus);
        // In the parcel, width comes before height, and the Parcel constructor reads them in that
        // same order.
        dest.writeInt(this.mPreviewRawImageWidth);
        dest.writeInt(this.mPreviewRawImageHeight);
        dest.writeInt(this.mEditorRawImageWidth);
        dest.writeInt(this.mEditorRawImageHeight);
        dest.writeDouble(this.mPrice);
        dest.writeString(this.mName);
        dest.writeString(this.mDescription);
        dest.writeString(this.mSpec);
        dest.writeString(this.mLanguage);
        dest.writeParcelable(this.mImage, 0);
        // writeTypedList accepts a null list, and createTypedArrayList then returns null, so a
        // missing list stays missing after the round trip.
        dest.writeTypedList(this.mPrintAreas);
        dest.writeTypedList(this.mVariations);
    }

    protected Bag(Parcel in) {
        super(in);
        this.mSku = in.readString();
        this.mCategory = in.readInt();
        this.mStatus = in.readInt();
        this.mPreviewRawImageWidth = in.readInt();
        this.mPreviewRawImageHeight = in.readInt();
        this.mEditorRawImageWidth = in.readInt();
        this.mEditorRawImageHeight = in.readInt();
        this.mPrice = in.readDouble();
        this.mName = in.readString();
        this.mDescription = in.readString();
        this.mSpec = in.readString();
        this.mLanguage = in.readString();
        this.mImage = in.readParcelable(NetworkImage.class.getClassLoader());
        this.mPrintAreas = in.createTypedArrayList(PrintArea.CREATOR);
        this.mVariations = in.createTypedArrayList(BagVariation.CREATOR);
    }

    /**
     * Android uses this to rebuild a Bag, or an array of Bags, from a parcel.
     */
    public static final Creator<Bag> CREATOR = new Creator<Bag>() {
        @Override
        public Bag createFromParcel(Parcel source) {
            return new Bag(source);
        }

        @Override
        public Bag[] newArray(int size) {
            return new Bag[size];
        }
    };
}
