/*
 * Pairs a NetworkImage with the id of the variation it belongs to and a type constant naming the
 * image list it came from. It carries the three values through a Parcel after the Model part.
 */
package com.talmedor.notbag.bag;

import android.os.Parcel;
import android.os.Parcelable;

import com.talmedor.notbag.main.Model;
import com.talmedor.notbag.network.NetworkImage;

public class BagVariationImage extends Model {
    /**
     * Type codes; BagVariation assigns TYPE_PREVIEW, TYPE_DETAIL or TYPE_EDITOR according to the
     * images array an entry came from.
     */
    public static final int TYPE_UNDEFINED = 0;
    public static final int TYPE_PREVIEW = 1;
    public static final int TYPE_DETAIL = 2;
    public static final int TYPE_BLAH = 3;
    public static final int TYPE_EDITOR = 4;

    private int mBagVariationId;
    private int mType;
    private NetworkImage mNetworkImage;

    public BagVariationImage(int bagVariationId, int type, NetworkImage networkImage) {
        mBagVariationId = bagVariationId;
        mType = type;
        mNetworkImage = networkImage;
    }

    public int getBagVariationId() {
        return mBagVariationId;
    }

    public NetworkImage getNetworkImage() {
        return mNetworkImage;
    }

    public int getType() {
        return mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mBagVariationId);
        // Written in the order id, image, type, and the Parcel constructor reads them in exactly
        // this order. Reordering either side would shift the values into the wrong fields.
        dest.writeParcelable(this.mNetworkImage, 0);
        dest.writeInt(this.mType);
    }

    protected BagVariationImage(Parcel in) {
        super(in);
        this.mBagVariationId = in.readInt();
        this.mNetworkImage = in.readParcelable(NetworkImage.class.getClassLoader());
        this.mType = in.readInt();
    }

    public static final Parcelable.Creator<BagVariationImage> CREATOR = new Parcelable.Creator<BagVariationImage>() {
        public BagVariationImage createFromParcel(Parcel source) {
            return new BagVariationImage(source);
        }

        public BagVariationImage[] newArray(int size) {
            return new BagVariationImage[size];
        }
    };
}
