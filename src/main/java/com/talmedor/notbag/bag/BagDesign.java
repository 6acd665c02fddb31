/*
 * Holds a user's bag design read from a server JSON object. It carries text, an image, editor
 * prefs, the designer, likes, price and the nested bag and variation it was made on, and it is
 * Parcelable. The static helpers return null instead of failing on missing JSON, and list parsing
 * keeps one entry per array element. The gallery methods put the design's own image first,
 * followed by the variation's detail images. writeToParcel and the Parcel constructor must handle
 * fields in the same order.
 */
package com.talmedor.notbag.bag;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.talmedor.notbag.editor.model.Prefs;
import com.talmedor.notbag.main.Model;
import com.talmedor.notbag.main.User;
import com.talmedor.notbag.network.NetworkImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BagDesign extends Model implements Parcelable {

    private static final String KEY_BRAND_ID = "brand_id";
    /**
     * The design image is read from the "image_name" key through NetworkImage's helper.
     */
    private static final String KEY_IMAGE_NAME = "image_name";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CAPTION = "caption";
    private static final String KEY_BAG_VARIATION_NAME = "bag_variation_name";
    private static final String KEY_PREFS = "prefs";
    private static final String KEY_IS_EDITABLE = "is_editable";
    private static final String KEY_IS_PUBLISHED = "is_published";
    private static final String KEY_DESIGNED_BY = "designed_by";
    private static final String KEY_LIKES = "likes";
    private static final String KEY_PRICE = "price";
    private static final String KEY_IS_LIKED = "is_liked";
    private static final String KEY_BAG_INFO = "bag_info";
    private static final String KEY_VARIATION_INFO = "variation_info";

    private int mBrandId;
    private String mTitle;
    private String mCaption;
    private NetworkImage mImage;
    private String mBagVariationName;
    private Prefs mPrefs;
    private boolean mEditable;
    private boolean mPublished;
    private User mDesignedBy;
    private int mLikes;
    private double mPrice;
    private boolean mIsLiked;
    private Bag mBag;
    private BagVariation mBagVariation;

    @Nullable
    public static BagDesign optFromJson(JSONObject jsonObject, String key) {
        // Returns null when the key is missing or does not hold a JSON object.
        JSONObject bagDesignJsonObject = jsonObject.optJSONObject(key);
        return optFromJson(bagDesignJsonObject);
    }

    @Nullable
    public static BagDesign optFromJson(JSONObject jsonObject) {
        return jsonObject != null ? new BagDesign(jsonObject) : null;
    }

    @Nullable
    public static ArrayList<BagDesign> optArrayListFromJson(JSONObject jsonObject, String key) {
        JSONArray bagDesignJsonArray = jsonObject.optJSONArray(key);
        // A missing or non-array key gives a null array here, and the overload below turns that
        // into a null result.
        return optArrayListFromJson(bagDesignJsonArray);
    }

    @Nullable
    public static ArrayList<BagDesign> optArrayListFromJson(JSONArray jsonArray) {
        ArrayList<BagDesign> designs;
        if (jsonArray == null) {
            designs = null;
        } else {
            designs = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element becomes a null entry, so the list length always equals the
                // array length.
                JSONObject bagDesignJsonObject = jsonArray.optJSONObject(i);
                BagDesign design = optFromJson(bagDesignJsonObject);
                designs.add(design);
            }
        }
        return designs;
    }

    public BagDesign(JSONObject json) {
        super(json);

        // A missing value gives brand id 0, like count 0 and price 0; a missing flag gives false.
        mBrandId = json.optInt(KEY_BRAND_ID, 0);
        mImage = NetworkImage.optFromJson(json, KEY_IMAGE_NAME);
        mTitle = json.optString(KEY_TITLE, "");
        mCaption = json.optString(KEY_CAPTION, "");
        mBagVariationName = json.optString(KEY_BAG_VARIATION_NAME, "");
        mEditable = json.optBoolean(KEY_IS_EDITABLE, false);
        mPublished = json.optBoolean(KEY_IS_PUBLISHED, false);
        mLikes = json.optInt(KEY_LIKES, 0);
        mPrice = json.optDouble(KEY_PRICE, 0);
        mIsLiked = json.optBoolean(KEY_IS_LIKED, false);

        // The nested objects are built by each type's own JSON helper.
        mPrefs = Prefs.optFromJson(json, KEY_PREFS);
        mDesignedBy = User.optFromJson(json, KEY_DESIGNED_BY);
        // Bag.optFromJson returns null when "bag_info" is missing or not an object, so mBag may be
        // null.
        mBag = Bag.optFromJson(json, KEY_BAG_INFO);
        mBagVariation = BagVariation.optFromJson(json, KEY_VARIATION_INFO);
    }

    /**
     * @return list of gallery images
     */
    public ArrayList<NetworkImage> getGalleryImages() {
        // For example, a variation with three detail images gives four entries, with the design
        // image at index 0.
        ArrayList<NetworkImage> combinedList = new ArrayList<>();
        combinedList.add(mImage);
        // A design sent without its variation info has only its own image.
        if (mBagVariation != null) {
            for (BagVariationImage bagVariationImage : mBagVariation.getDetailImages()) {
                combinedList.add(bagVariationImage.getNetworkImage());
            }
        }
        return combinedList;
    }


    public int getBrandId() {
        return mBrandId;
    }

    public void setBrandId(int brandId) {
        this.mBrandId = brandId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getCaption() {
        return mCaption;
    }

    public void setCaption(String caption) {
        this.mCaption = caption;
    }

    public NetworkImage getImage() {
        return mImage;
    }

    public void setImage(NetworkImage image) {
        this.mImage = image;
    }

    public String getBagVariationName() {
        return mBagVariationName;
    }

    public void setBagVariationName(String bagVariationName) {
        this.mBagVariationName = bagVariationName;
    }

    public Prefs getPrefs() {
        return mPrefs;
    }

    public void setPrefs(Prefs prefs) {
        this.mPrefs = prefs;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public void setEditable(boolean editable) {
        this.mEditable = editable;
    }

    public boolean isPublished() {
        return mPublished;
    }

    public void setPublished(boolean published) {
        this.mPublished = published;
    }

    public User getDesignedBy() {
        return mDesignedBy;
    }

    public void setDesignedBy(User designedBy) {
        this.mDesignedBy = designedBy;
    }

    public int getLikes() {
        return mLikes;
    }

    public void setLikes(int likes) {
        this.mLikes = likes;
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        this.mPrice = price;
    }

    public boolean isLiked() {
        return mIsLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.mIsLiked = isLiked;
    }

    public Bag getBag() {
        return mBag;
    }

    public void setBag(Bag bag) {
        this.mBag = bag;
    }

    public BagVariation getBagVariation() {
        return mBagVariation;
    }

    public void setBagVariation(BagVariation bagVariation) {
        this.mBagVariation = bagVariation;
    }

    /**
     * @return list of gallery images
     */
    public ArrayList<NetworkImage> getGalleryImages(NetworkImage networkImage) {
        // This builds the same order as the no-argument getGalleryImages: the design image first,
        // then each detail image of the variation, if there is one.
        ArrayList<NetworkImage> networkImages = new ArrayList<>();

        networkImages.add(mImage);
        if (mBagVariation != null) {
            for (BagVariationImage bagVariationImage : mBagVariation.getDetailImages()) {
                networkImages.add(bagVariationImage.getNetworkImage());
            }
        }

        return networkImages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Model's fields go first, matching super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mBrandId);
        dest.writeString(this.mTitle);
        dest.writeString(this.mCaption);
        // writeParcelable accepts null, and readParcelable then returns null, so nested objects
        // that were never parsed come back as null.
        dest.writeParcelable(this.mImage, 0);
        dest.writeString(this.mBagVariationName);
        dest.writeParcelable(this.mPrefs, 0);
        // Booleans are written as a byte of 1 or 0 and read back as "not 0".
        dest.writeByte(this.mEditable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mPublished ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mDesignedBy, 0);
        dest.writeInt(this.mLikes);
        dest.writeDouble(this.mPrice);
        dest.writeByte(this.mIsLiked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mBag, 0);
        dest.writeParcelable(this.mBagVariation, 0);
    }

    protected BagDesign(Parcel in) {
        // The reads below mirror writeToParcel one for one. Changing either method alone would
        // shift every later field.
        super(in);
        this.mBrandId = in.readInt();
        this.mTitle = in.readString();
        this.mCaption = in.readString();
        this.mImage = in.readParcelable(NetworkImage.class.getClassLoader());
        this.mBagVariationName = in.readString();
        this.mPrefs = in.readParcelable(Prefs.class.getClassLoader());
        this.mEditable = in.readByte() != 0;
        this.mPublished = in.readByte() != 0;
        this.mDesignedBy = in.readParcelable(User.class.getClassLoader());
        this.mLikes = in.readInt();
        this.mPrice = in.readDouble();
        this.mIsLiked = in.readByte() != 0;
        this.mBag = in.readParcelable(Bag.class.getClassLoader());
        this.mBagVariation = in.readParcelable(BagVariation.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild a BagDesign, or an array of them, from a parcel.
     */
    public static final Creator<BagDesign> CREATOR = new Creator<BagDesign>() {
        @Override
        public BagDesign createFromParcel(Parcel source) {
            return new BagDesign(source);
        }

        @Override
        public BagDesign[] newArray(int size) {
            return new BagDesign[size];
        }
    };
}
