/*
 * Models one variation of a bag. It is built from a JSON object and passed between screens as a
 * Parcelable. The constructor reads scalar fields with defaults. Only when an "images" object is
 * present does it parse palette entries as NetworkImage, and preview, detail and editor entries as
 * BagVariationImage tagged with this variation's mId and a type. Static helpers wrap the
 * constructor and map a missing or non-object JSON value to null. Gallery getters join preview and
 * detail images, and the parcel code writes and reads the fields in one fixed order after the
 * Model part.
 */
package com.talmedor.notbag.bag;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.talmedor.notbag.main.Model;
import com.talmedor.notbag.network.NetworkImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BagVariation extends Model implements Parcelable {
    /**
     * Keys of the variation JSON. Palette, preview, detail and editor are looked up inside the
     * nested images object, not at the top level.
     */
    public static final String KEY_ADDITIONAL_PRICE         = "additional_price";
    public static final String KEY_STATUS                   = "status";
    public static final String KEY_SKU                      = "sku";
    public static final String KEY_LANG                     = "lang";
    public static final String KEY_NAME                     = "name";
    public static final String KEY_DESCRIPTION              = "description";
    public static final String KEY_IMAGES                   = "images";
    public static final String KEY_PALETTE                  = "palette";
    public static final String KEY_PREVIEW                  = "preview";
    public static final String KEY_DETAIL                   = "detail";
    public static final String KEY_EDITOR                   = "editor";

    /**
     * Values of the status field; the constructor stores STATUS_UNDEFINED when status is absent.
     */
    public static final int STATUS_UNDEFINED                = 0;
    public static final int STATUS_AVAILABLE                = 1;
    public static final int STATUS_UNAVAILABLE              = 2;

    private double mAdditionalPrice;
    private int mStatus;
    private String mSku;
    private String mLanguage;
    private String mName;
    private String mDescription;

    /**
     * All four lists stay null when the JSON has no images object. When it has one, each list is
     * created, and a list is empty if its own array is missing.
     */
    private ArrayList<NetworkImage> mPaletteImages;
    private ArrayList<BagVariationImage> mPreviewImages;
    private ArrayList<BagVariationImage> mDetailImages;
    private ArrayList<BagVariationImage> mEditorImages;

    /**
     * Looks up key as an object, so a missing key or a non-object value yields null.
     */
    public static BagVariation optFromJson(JSONObject jsonObject, String key) {
        JSONObject bagVariationJsonObject = jsonObject.optJSONObject(key);
        return optFromJson(bagVariationJsonObject);
    }

    public static BagVariation optFromJson(JSONObject jsonObject) {
        BagVariation bagVariation = null;

        if (jsonObject != null) {
            bagVariation = new BagVariation(jsonObject);
        }

        return bagVariation;
    }

    public static ArrayList<BagVariation> optArrayListFromJson(JSONObject jsonObject, String key) {
        JSONArray bagVariationJsonArray = jsonObject.optJSONArray(key);
        return optArrayListFromJson(bagVariationJsonArray);
    }

    /**
     * Returns null for a null array; otherwise it returns a list with one slot per array element.
     * An element that is not an object becomes a null entry, so [{...}, 5] gives a list of size 2
     * whose second entry is null.
     */
    public static ArrayList<BagVariation> optArrayListFromJson(JSONArray jsonArray) {
        ArrayList<BagVariation> variations = null;

        if (jsonArray != null) {
            variations = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i += 1) {
                JSONObject variationJsonObject = jsonArray.optJSONObject(i);
                BagVariation variation = optFromJson(variationJsonObject);
                variations.add(variation);
            }
        }

        return variations;
    }

    /**
     * Scalar fields fall back to 0, STATUS_UNDEFINED or an empty string when a key is missing or
     * cannot be converted.
     */
    public BagVariation(JSONObject json) {
        super(json);

        mAdditionalPrice = json.optDouble(KEY_ADDITIONAL_PRICE, 0);
        mStatus = json.optInt(KEY_STATUS, STATUS_UNDEFINED);
        mSku = json.optString(KEY_SKU, "");
        mLanguage = json.optString(KEY_LANG, "");
        mName = json.optString(KEY_NAME, "");
        mDescription = json.optString(KEY_DESCRIPTION);

        JSONObject images = json.optJSONObject(KEY_IMAGES);
        if (images != null) {
            mPaletteImages = new ArrayList<>();
            JSONArray paletteJsonArray = images.optJSONArray(KEY_PALETTE);

            if (paletteJsonArray != null) {
                for (int i = 0; i < paletteJsonArray.length(); i += 1) {
                    // Non-object entries are skipped here, unlike in optArrayListFromJson, so the
                    // image lists never hold nulls.
                    JSONObject paletteJsonObject = paletteJsonArray.optJSONObject(i);

                    if (paletteJsonObject != null) {
                        NetworkImage image = new NetworkImage(paletteJsonObject);
                        mPaletteImages.add(image);
                    }
                }
            }

            mPreviewImages = new ArrayList<>();
            JSONArray previewJsonArray = images.optJSONArray(KEY_PREVIEW);

            if (previewJsonArray != null) {
                for (int i = 0; i < previewJsonArray.length(); i += 1) {
                    JSONObject previewJsonObject = previewJsonArray.optJSONObject(i);

                    if (previewJsonObject != null) {
                        NetworkImage image = new NetworkImage(previewJsonObject);
                        // Wraps the NetworkImage with this variation's mId and the preview type;
                        // the detail and editor loops below do the same with their own type
                        // constants.
                        BagVariationImage bagVariationImage = new BagVariationImage(mId, BagVariationImage.TYPE_PREVIEW, image);
                        mPreviewImages.add(bagVariationImage);
                    }
                }
            }

            mDetailImages = new ArrayList<>();
            JSONArray detailJsonArray = images.optJSONArray(KEY_DETAIL);

            if (detailJsonArray != null) {
                for (int i = 0; i < detailJsonArray.length(); i += 1) {
                    JSONObject detailJsonObject = detailJsonArray.optJSONObject(i);

                    if (detailJsonObject != null) {
                        NetworkImage image = new NetworkImage(detailJsonObject);
                        BagVariationImage bagVariationImage = new BagVariationImage(mId, BagVariationImage.TYPE_DETAIL, image);
                        mDetailImages.add(bagVariationImage);
                    }
                }
            }

            mEditorImages = new ArrayList<>();
            JSONArray editorJsonArray = images.optJSONArray(KEY_EDITOR);

            if (editorJsonArray != null) {
                for (int i = 0; i < editorJsonArray.length(); i += 1) {
                    JSONObject editorJsonObject = editorJsonArray.optJSONObject(i);

                    if (editorJsonObject != null) {
                        NetworkImage image = new NetworkImage(editorJsonObject);
                        BagVariationImage bagVariationImage = new BagVariationImage(mId, BagVariationImage.TYPE_EDITOR, image);
                        mEditorImages.add(bagVariationImage);
                    }
                }
            }
        }
    }

    public double getAdditionalPrice() {
        return mAdditionalPrice;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getSku() {
        return mSku;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public ArrayList<NetworkImage> getPaletteImages() {
        return mPaletteImages;
    }

    @Nullable
    public NetworkImage getPaletteImage() {
        // The first palette image, or null when the list is null because there was no images
        // object, or when it is empty.
        return mPaletteImages != null && !mPaletteImages.isEmpty() ? mPaletteImages.get(0) : null;
    }

    public ArrayList<BagVariationImage> getPreviewImages() {
        return mPreviewImages;
    }

    @Nullable
    public BagVariationImage getPreviewImage() {
        return mPreviewImages != null && !mPreviewImages.isEmpty() ? mPreviewImages.get(0) : null;
    }

    public ArrayList<BagVariationImage> getDetailImages() {
        return mDetailImages;
    }

    /**
     * Preview images come first, then detail images: two previews and three details give five
     * entries, with the previews at indices 0 and 1. Both lists must be non-null, which holds only
     * when the JSON had an images object.
     */
    public ArrayList<BagVariationImage> getGalleryImages() {
        ArrayList<BagVariationImage> combinedList = new ArrayList<>();

        combinedList.addAll(mPreviewImages);
        combinedList.addAll(mDetailImages);

        return combinedList;
    }

    /**
     * Unwraps the same preview-then-detail order into bare NetworkImages, so positions line up
     * with getGalleryImages.
     */
    public ArrayList<NetworkImage> getGalleryNetworkImages() {
        ArrayList<BagVariationImage> variationImages = getGalleryImages();
        ArrayList<NetworkImage> networkImages = new ArrayList<>();

        for (BagVariationImage variationImage: variationImages) {
            networkImages.add(variationImage.getNetworkImage());
        }

        return networkImages;
    }

    public ArrayList<BagVariationImage> getEditorImages() {
        return mEditorImages;
    }

    /**
     * Expects at least one editor image. Unlike the palette and preview getters it has no null or
     * empty check, so get(0) throws on an empty list.
     */
    public BagVariationImage getEditorImage() {
        return mEditorImages.get(0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Model part is written first, and the Parcel constructor reads it first through
        // super(in). The remaining fields must stay in this same order on both sides.
        super.writeToParcel(dest, flags);

        dest.writeDouble(this.mAdditionalPrice);
        dest.writeInt(this.mStatus);
        dest.writeString(this.mSku);
        dest.writeString(this.mLanguage);
        dest.writeString(this.mName);
        dest.writeString(this.mDescription);
        // writeTypedList records a null list as null, and createTypedArrayList restores it as
        // null, so lists that were absent from the JSON stay null after unparceling.
        dest.writeTypedList(this.mPaletteImages);
        dest.writeTypedList(this.mPreviewImages);
        dest.writeTypedList(this.mDetailImages);
        dest.writeTypedList(this.mEditorImages);
    }

    protected BagVariation(Parcel in) {
        super(in);

        this.mAdditionalPrice = in.readDouble();
        this.mStatus = in.readInt();
        this.mSku = in.readString();
        this.mLanguage = in.readString();
        this.mName = in.readString();
        this.mDescription = in.readString();
        this.mPaletteImages = in.createTypedArrayList(NetworkImage.CREATOR);
        this.mPreviewImages = in.createTypedArrayList(BagVariationImage.CREATOR);
        this.mDetailImages = in.createTypedArrayList(BagVariationImage.CREATOR);
        this.mEditorImages = in.createTypedArrayList(BagVariationImage.CREATOR);
    }

    public static final Creator<BagVariation> CREATOR = new Creator<BagVariation>() {
        public BagVariation createFromParcel(Parcel source) {
            return new BagVariation(source);
        }

        public BagVariation[] newArray(int size) {
            return new BagVariation[size];
        }
    };
}
