/*
 * Parses one print area from a JSON object, keeping the raw size and origin strings for a preview
 * rectangle and an editor rectangle alongside the integer width, height and origin that
 * GeometryUtils yields from them, plus an editor image minimum size and a thumbnail. The static
 * opt helpers turn a keyed object or array into instances and map absent input to null. Integers
 * are derived once in the JSON constructor, and the scaled getters multiply them by a caller's
 * factor on demand. Parcel writing and the Parcel constructor carry the fields in one fixed order.
 */
package com.talmedor.notbag.bag;

import android.os.Parcel;
import android.os.Parcelable;

import com.talmedor.notbag.main.GeometryUtils;
import com.talmedor.notbag.main.Model;
import com.talmedor.notbag.network.NetworkImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintArea extends Model {

    public static final String KEY_PREVIEW_SIZE = "preview_size";
    public static final String KEY_PREVIEW_ORIGIN = "preview_origin";
    public static final String KEY_EDITOR_PRINT_AREA_ID = "editor_print_area_id";
    public static final String KEY_EDITOR_SIZE = "editor_size";
    public static final String KEY_EDITOR_ORIGIN = "editor_origin";
    public static final String KEY_THUMBNAIL = "thumbnail";
    public static final String KEY_EDITOR_IMAGE_MIN_SIZE = "editor_image_min_size";

    /**
     * The lookup is made on json itself, so json must not be null; a missing key or a value that
     * is not an object gives null instead of an exception.
     */
    public static PrintArea optFromJson(JSONObject json, String key) {
        JSONObject obj = json.optJSONObject(key);
        return optFromJson(obj);
    }

    /**
     * Null-tolerant entry point shared by the keyed and list lookups, so absent data becomes a
     * null print area instead of a failure.
     */
    public static PrintArea optFromJson(JSONObject json) {
        if (json != null) {
            return new PrintArea(json);
        } else {
            return null;
        }
    }

    public static ArrayList<PrintArea> optArrayListFromJson(JSONObject json, String key) {
        JSONArray jsonArray = json.optJSONArray(key);
        return optArrayListFromJson(jsonArray);
    }

    /**
     * A null array yields a null list while an empty array yields an empty list, so callers can
     * tell an absent key from an area-free one.
     */
    public static ArrayList<PrintArea> optArrayListFromJson(JSONArray jsonArray) {
        ArrayList<PrintArea> printAreas;
        if (jsonArray == null) {
            printAreas = null;
        } else {
            printAreas = new ArrayList<>();
            JSONObject obj;
            PrintArea printArea;
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and that null is
                // added as is, so the list keeps the array's length and index i maps to element i.
                obj = jsonArray.optJSONObject(i);
                printArea = optFromJson(obj);
                printAreas.add(printArea);
            }
        }
        return printAreas;
    }

    /**
     * Raw strings as received; the int fields below are parsed from them, and both forms are kept
     * and parcelled.
     */
    private String mPreviewSizeString;
    private String mPreviewOriginString;
    private int mEditorPrintAreaId;
    private String mEditorSizeString;
    private String mEditorOriginString;
    private NetworkImage mImage;
    private int mPreviewOriginX;
    private int mPreviewOriginY;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mEditorOriginX;
    private int mEditorOriginY;
    private int mEditorWidth;
    private int mEditorHeight;
    private int mEditorImageMinimumWidth;
    private int mEditorImageMinimumHeight;

    /**
     * Missing string keys default to "" and the id to 0 before parsing; each size string feeds
     * both a width and a height, each origin string both an X and a Y, and this is the only place
     * they are parsed.
     */
    public PrintArea(JSONObject json) {
        super(json);
        mPreviewSizeString = json.optString(KEY_PREVIEW_SIZE, "");
        mPreviewOriginString = json.optString(KEY_PREVIEW_ORIGIN, "");
        mEditorPrintAreaId = json.optInt(KEY_EDITOR_PRINT_AREA_ID, 0);
        mEditorSizeString = json.optString(KEY_EDITOR_SIZE, "");
        mEditorOriginString = json.optString(KEY_EDITOR_ORIGIN, "");
        mImage = NetworkImage.optFromJson(json, KEY_THUMBNAIL);
        mPreviewHeight = GeometryUtils.getHeightFromSize(mPreviewSizeString);
        mPreviewWidth = GeometryUtils.getWidthFromSize(mPreviewSizeString);
        mPreviewOriginX = GeometryUtils.getOriginXFromCoordinates(mPreviewOriginString);
        mPreviewOriginY = GeometryUtils.getOriginYFromCoordinates(mPreviewOriginString);
        mEditorHeight = GeometryUtils.getHeightFromSize(mEditorSizeString);
        mEditorWidth = GeometryUtils.getWidthFromSize(mEditorSizeString);
        mEditorOriginX = GeometryUtils.getOriginXFromCoordinates(mEditorOriginString);
        mEditorOriginY = GeometryUtils.getOriginYFromCoordinates(mEditorOriginString);
        // The minimum size string is parsed but not stored; only its width and height survive.
        String minSizeString = json.optString(KEY_EDITOR_IMAGE_MIN_SIZE, "");
        mEditorImageMinimumWidth = GeometryUtils.getWidthFromSize(minSizeString);
        mEditorImageMinimumHeight = GeometryUtils.getHeightFromSize(minSizeString);
    }

    public String getPreviewSizeString() {
        return mPreviewSizeString;
    }

    public String getPreviewOriginString() {
        return mPreviewOriginString;
    }

    public String getEditorSizeString() {
        return mEditorSizeString;
    }

    public String getEditorOriginString() {
        return mEditorOriginString;
    }

    public NetworkImage getImage() {
        return mImage;
    }
    public int getPreviewOriginX() {
        return mPreviewOriginX;
    }

    public int getPreviewOriginY() {
        return mPreviewOriginY;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public int getEditorOriginX() {
        return mEditorOriginX;
    }

    public int getEditorOriginY() {
        return mEditorOriginY;
    }

    public int getEditorWidth() {
        return mEditorWidth;
    }

    public int getEditorHeight() {
        return mEditorHeight;
    }

    /**
     * Rounds to the nearest int with halves going up: origin 10 at scale 1.25 gives 12.5 and
     * returns 13. Every scaled getter below scales one stored value on its own, so with origin 1,
     * width 1 and scale 0.5 the scaled origin plus scaled width is 2 while the scaled right edge
     * rounds to 1.
     */
    public int getScaledPreviewOriginX(float scale) {
        return Math.round(mPreviewOriginX * scale);
    }

    public int getScaledPreviewOriginY(float scale) {
        return Math.round(mPreviewOriginY * scale);
    }

    public int getScaledPreviewWidth(float scale) {
        return Math.round(mPreviewWidth * scale);
    }

    public int getScaledPreviewHeight(float scale) {
        return Math.round(mPreviewHeight * scale);
    }

    public int getScaledEditorOriginX(float scale) {
        return Math.round(mEditorOriginX * scale);
    }

    public int getScaledEditorOriginY(float scale) {
        return Math.round(mEditorOriginY * scale);
    }

    public int getScaledEditorWidth(float scale) {
        return Math.round(mEditorWidth * scale);
    }

    public int getScaledEditorHeight(float scale) {
        return Math.round(mEditorHeight * scale);
    }

    public int getEditorPrintAreaId() {
        return mEditorPrintAreaId;
    }
    public int getEditorImageMinimumHeight() {
        return mEditorImageMinimumHeight;
    }

    public int getEditorImageMinimumWidth() {
        return mEditorImageMinimumWidth;
    }



    @Override
    public String toString() {
        return "PrintArea{"
                + "mPreviewSizeString='" + mPreviewSizeString  + '\''
                + ", mPreviewOriginString='" + mPreviewOriginString + '\''
                + ", mEditorPrintAreaId=" + mEditorPrintAreaId
                + ", mEditorSizeString='" + mEditorSizeString + '\''
                + ", mEditorOriginString='" + mEditorOriginString  + '\''
                + ", mImage=" + mImage
                + ", mPreviewOriginX=" + mPreviewOriginX
                + ", mPreviewOriginY=" + mPreviewOriginY
                + ", mPreviewWidth=" + mPreviewWidth
                + ", mPreviewHeight=" + mPreviewHeight
                + ", mEditorOriginX=" + mEditorOriginX
                + ", mEditorOriginY=" + mEditorOriginY
                + ", mEditorWidth=" + mEditorWidth
                + ", mEditorHeight=" + mEditorHeight
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the read order in the Parcel constructor exactly, after the
     * Model fields written by super; changing one side without the other shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mPreviewSizeString);
        dest.writeString(this.mPreviewOriginString);
        dest.writeInt(this.mEditorPrintAreaId);
        dest.writeString(this.mEditorSizeString);
        dest.writeString(this.mEditorOriginString);
        // The thumbnail is written as a nested Parcelable, so the Parcel constructor reads it back
        // with NetworkImage's class loader.
        dest.writeParcelable(this.mImage, 0);
        dest.writeInt(this.mPreviewOriginX);
        dest.writeInt(this.mPreviewOriginY);
        dest.writeInt(this.mPreviewWidth);
        dest.writeInt(this.mPreviewHeight);
        dest.writeInt(this.mEditorOriginX);
        dest.writeInt(this.mEditorOriginY);
        dest.writeInt(this.mEditorWidth);
        dest.writeInt(this.mEditorHeight);
        dest.writeInt(this.mEditorImageMinimumWidth);
        dest.writeInt(this.mEditorImageMinimumHeight);
    }

    /**
     * Restores the parsed ints directly instead of reparsing the strings, so a rebuilt instance
     * holds the same numbers as the one written.
     */
    protected PrintArea(Parcel in) {
        super(in);
        this.mPreviewSizeString = in.readString();
        this.mPreviewOriginString = in.readString();
        this.mEditorPrintAreaId = in.readInt();
        this.mEditorSizeString = in.readString();
        this.mEditorOriginString = in.readString();
        this.mImage = in.readParcelable(NetworkImage.class.getClassLoader());
        this.mPreviewOriginX = in.readInt();
        this.mPreviewOriginY = in.readInt();
        this.mPreviewWidth = in.readInt();
        this.mPreviewHeight = in.readInt();
        this.mEditorOriginX = in.readInt();
        this.mEditorOriginY = in.readInt();
        this.mEditorWidth = in.readInt();
        this.mEditorHeight = in.readInt();
        this.mEditorImageMinimumWidth = in.readInt();
        this.mEditorImageMinimumHeight = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PrintArea> CREATOR = new Parcelable.Creator<PrintArea>() {
        @Override
        public PrintArea createFromParcel(Parcel source) {
            return new PrintArea(source);
        }

        @Override
        public PrintArea[] newArray(int size) {
            return new PrintArea[size];
        }
    };
}
