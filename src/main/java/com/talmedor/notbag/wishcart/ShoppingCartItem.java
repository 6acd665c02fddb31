/*
 * Holds one cart row's quantity and bag design, built from a JSON object through the constructor
 * or the static opt helpers, and carried between screens as a Parcelable. In both the JSON path
 * and the Parcel path, the superclass reads Model's own state first. writeToParcel and the Parcel
 * constructor must therefore handle the fields in the same order: Model, then quantity, then
 * design.
 */
package com.talmedor.notbag.wishcart;

import android.os.Parcel;
import android.os.Parcelable;

import com.talmedor.notbag.bag.BagDesign;
import com.talmedor.notbag.main.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shopping cart row: a bag design and its quantity, parsed from JSON and passed to payment as
 * a Parcelable.
 */
public class ShoppingCartItem extends Model implements Parcelable {
    private static final String KEY_QUANTITY = "quantity";
    private static final String KEY_BAG_DESIGN = "bag_design";

    private int mQuantity;
    private BagDesign mBagDesign;

    public static ShoppingCartItem optFromJson(JSONObject jsonObject) {
        return jsonObject != null ? new ShoppingCartItem(jsonObject) : null;
    }

    /**
     * Returns null when the key is absent or is not an array. parentJsonObject itself must not be
     * null.
     */
    public static ArrayList<ShoppingCartItem> optArrayListFromJson(JSONObject parentJsonObject, String key) {
        JSONArray jsonArray = parentJsonObject.optJSONArray(key);
        return optArrayListFromJson(jsonArray);
    }

    /**
     * A null array gives null, not an empty list. An element that is not an object becomes a null
     * entry, so the list keeps one slot per array index; for example, [{...}, 5] yields [item,
     * null].
     */
    public static ArrayList<ShoppingCartItem> optArrayListFromJson(JSONArray jsonArray) {
        ArrayList<ShoppingCartItem> shoppingCartItems = null;
        if (jsonArray != null) {
            shoppingCartItems = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                shoppingCartItems.add(optFromJson(jsonObject));
            }
        }
        return shoppingCartItems;
    }

    public ShoppingCartItem(JSONObject jsonObject) {
        super(jsonObject);
        // A missing quantity becomes 0; a missing "bag_design" leaves mBagDesign null, and the
        // cart and checkout views dereference it without a check.
        mQuantity = jsonObject.optInt(KEY_QUANTITY);
        mBagDesign = BagDesign.optFromJson(jsonObject, KEY_BAG_DESIGN);
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public BagDesign getBagDesign() {
        return mBagDesign;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Model's fields first, in the order the Parcel constructor reads them back.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mQuantity);
        // Flags 0 passes no write-return-value hint to the design's own writeToParcel. A null
        // design is written as null and read back as null.
        dest.writeParcelable(this.mBagDesign, 0);
    }

    protected ShoppingCartItem(Parcel in) {
        super(in);
        this.mQuantity = in.readInt();
        // BagDesign's class loader lets readParcelable find its Creator. This must stay the last
        // read, to mirror the write order.
        this.mBagDesign = in.readParcelable(BagDesign.class.getClassLoader());
    }

    /**
     * Android looks up this field by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<ShoppingCartItem> CREATOR = new Creator<ShoppingCartItem>() {
        public ShoppingCartItem createFromParcel(Parcel source) {
            return new ShoppingCartItem(source);
        }

        public ShoppingCartItem[] newArray(int size) {
            return new ShoppingCartItem[size];
        }
    };
}
