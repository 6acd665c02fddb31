/*
 * Turns a JSON image object into two URLs: an original picked for the device's screen density and
 * a thumbnail. setDpi must run first, because it sets the static key that the JSON constructor
 * reads and the scale factor that other code can use. The optFromJson helpers return null when
 * there is no image object. The class goes through a Parcel or Java serialization carrying only
 * the two strings.
 */
package com.talmedor.notbag.network;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.talmedor.notbag.bz.BZLog;

import java.io.Serializable;

import org.json.JSONObject;

public class NetworkImage implements Parcelable, Serializable {
    private static final long serialVersionUID = 0L;

    /*
    | dpi (dots per inch)	            | dpi factor	| device resolution               |
    | ---------------------------------- | ---------  | ------------------------------- |
    | ldpi (low dpi) - 120               | 0.75		| 240×320 (QVGA)                  |
    | mdpi (medium dpi) - 160            | 1.0		| 320×480 (HVGA), 480×800 (WVGA)  |
    | hdpi (high dpi) - 240              | 1.5		| 480×800 (WVGA), 480×854 (FWVGA) |
    | xhdpi (extra high dpi) - 320       | 2.0		| 640×960 (qHD), 720×1280 (720p)  |
    | xxhdpi (extra extra high dpi) - 480| 3.0		| 1080×1920 (1080p)               |
    | xxxhdpi (extra extra extra high dpi)-640| 4.0
    */

    public static final int DPI_UNDEFINED = 0;
    public static final int DPI_HDPI = 240;
    public static final int DPI_XHDPI = 320;
    public static final int DPI_XXHDPI = 480;
    public static final int DPI_XXXHDPI = 640;
    public static final int DPI_XXXXHDPI = 800;

    public static final String KEY_THUMBNAIL = "thumbnail";
    public static final String KEY_HDPI = "hdpi";
    public static final String KEY_XHDPI = "xhdpi";
    public static final String KEY_XXHDPI = "xxhdpi";
    public static final String KEY_XXXHDPI = "xxxhdpi";
    public static final String KEY_XXXXHDPI = "xxxxhdpi";

    /**
     * Device dpi divided by 160, so 480 dpi gives 3.0; only setDpi sets it.
     */
    public static float DEVICE_DENSITY_SCALE;

    /**
     * Density key chosen by setDpi. It is static and belongs to neither the Parcel nor the
     * serialized state, so each process must call setDpi itself.
     */
    private static String deviceDpiKey;

    private String mOriginal = "";
    private String mThumbnail = "";

    /**
     * Reads the two strings in the order writeToParcel writes them.
     */
    private NetworkImage(Parcel in) {
        mOriginal = in.readString();
        mThumbnail = in.readString();
    }

    public NetworkImage(JSONObject json) {
        if (json != null) {
            // A missing key yields the empty string, and a null json keeps both fields at their
            // initial empty values.
            mOriginal = json.optString(deviceDpiKey, "");
            mThumbnail = json.optString(KEY_THUMBNAIL, "");
        }
    }

    @Nullable
    public static NetworkImage optFromJson(JSONObject parentJsonObject,
                                           String key) {
        // optJSONObject gives null when the key is absent or its value is not an object, and that
        // becomes a null result; parentJsonObject itself must not be null.
        JSONObject networkImageJsonObject =
                parentJsonObject.optJSONObject(key);
        return networkImageJsonObject != null ?
                NetworkImage.optFromJson(networkImageJsonObject) : null;
    }

    @Nullable
    public static NetworkImage optFromJson(JSONObject json) {
        return json != null ?
                new NetworkImage(json) :
                null;
    }

    public static void setDpi(int dpi) {
        BZLog.i("dpi = %d", dpi);
        // The float cast keeps the fraction: 240 gives 1.5, whereas integer division would give 1.
        DEVICE_DENSITY_SCALE = (float) dpi / 160;
        // Each dpi maps to the smallest bucket at or above it. For example, 420 dpi lands in
        // xxhdpi, anything up to 240 (160 included) uses hdpi, and anything above 640 uses
        // xxxxhdpi.
        if (dpi <= DPI_HDPI) {
            deviceDpiKey = KEY_HDPI;
        } else if (dpi <= DPI_XHDPI) {
            deviceDpiKey = KEY_XHDPI;
        } else if (dpi <= DPI_XXHDPI) {
            deviceDpiKey = KEY_XXHDPI;
        } else if (dpi <= DPI_XXXHDPI) {
            deviceDpiKey = KEY_XXXHDPI;
        } else {
            deviceDpiKey = KEY_XXXXHDPI;
        }
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public String getOriginal() {
        return mOriginal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOriginal);
        dest.writeString(mThumbnail);
    }

    public static final Creator<NetworkImage> CREATOR = new Creator<NetworkImage>() {
        @Override
        public NetworkImage createFromParcel(Parcel source) {
            return new NetworkImage(source);
        }

        @Override
        public NetworkImage[] newArray(int size) {
            return new NetworkImage[size];
        }
    };
}
