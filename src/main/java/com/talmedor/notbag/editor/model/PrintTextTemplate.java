/*
 * Holds the editable properties of one text item on a bag print: the string, font id, size, color,
 * alignment, a rect string and a rotation. It is filled from JSON, from another template, from a
 * Parcel, or with empty defaults, and written back through toJson or writeToParcel. Each path
 * carries a different set of fields: JSON carries only the text attributes and the id, while the
 * copy constructor and the Parcel carry every field. The rect accessors pass mTextRect to
 * GeometryUtils, and getLayoutParamOnEditableArea scales that rect into view margins and size.
 */
package com.talmedor.notbag.editor.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RelativeLayout;

import com.talmedor.notbag.bz.BZLog;
import com.talmedor.notbag.main.GeometryUtils;
import com.talmedor.notbag.main.Model;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Bag text data model
 */
public class PrintTextTemplate extends Model {

    public static final String KEY_PRINT_TEXT_TEMPLATE_ID = "print_text_template_id";

    /**
     * The first five keys are the ones the JSON constructor reads and toJson writes.
     */
    public static final String KEY_BAG_TEXT_STRING = "string";
    public static final String KEY_BAG_TEXT_FONT_ID = "font_id";
    public static final String KEY_BAG_TEXT_SIZE = "size";
    public static final String KEY_BAG_TEXT_COLOR = "color";
    public static final String KEY_BAG_TEXT_ALIGNMENT = "alignment";
    public static final String KEY_BAG_TEXT_DIMENSION = "dimension";
    public static final String KEY_BAG_TEXT_CENTER = "center";
    public static final String KEY_BAG_TEXT_SCALE = "scale";
    public static final String KEY_BAG_TEXT_ROTATION = "rotation";

    /**
     * Only setFontSize clamps to this value; for example, setFontSize(30) stores 50. The JSON
     * constructor stores a size of 20 as it is, and the no-arg constructor stores 0.
     */
    public static final int MINIMUM_FONT_SIZE = 50;

    /**
     * The setter stores any int without checking this range, and the no-arg constructor leaves
     * alignment at 0, which matches none of these values.
     */
    public static final int ALIGNMENT_LEFT = 0x1;
    public static final int ALIGNMENT_CENTER = 0x2;
    public static final int ALIGNMENT_RIGHT = 0x3;

    /**
     * Not part of JSON; it is kept only by the copy constructor and the Parcel.
     */
    private int mPrintTextId;
    /**
     * Read by the GeometryUtils calls below for origin and size; not part of JSON.
     */
    private String mTextRect;
    private String mText;
    private int mPrintFontId;

    private int mFontSize;

    // It stores color in hex string "AARRGGBB"
    private String mFontColor;

    private int mAlignment;

    private float mRotation;

    /**
     * Missing keys fall back to an empty string, font 0, size 50, opaque black and left alignment.
     * mPrintTextId and mRotation stay 0 and mTextRect stays null, unlike the empty string set by
     * the no-arg constructor.
     */
    public PrintTextTemplate(JSONObject jsonObject) {
        mId = jsonObject.optInt(KEY_PRINT_TEXT_TEMPLATE_ID);

        mText = jsonObject.optString(KEY_BAG_TEXT_STRING);
        mPrintFontId = jsonObject.optInt(KEY_BAG_TEXT_FONT_ID);
        mFontSize = jsonObject.optInt(KEY_BAG_TEXT_SIZE, 50);
        mFontColor = jsonObject.optString(KEY_BAG_TEXT_COLOR, "FF000000");
        mAlignment = jsonObject.optInt(KEY_BAG_TEXT_ALIGNMENT, PrintTextTemplate.ALIGNMENT_LEFT);
    }

    /**
     * Writes only id, text, font, size, color and alignment. The text rect and rotation are lost
     * on a JSON round trip. The id is the template's own, mId, which the copy and JSON constructors
     * keep.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_PRINT_TEXT_TEMPLATE_ID, mId);

            object.put(KEY_BAG_TEXT_STRING, mText);
            object.put(KEY_BAG_TEXT_FONT_ID, mPrintFontId);
            object.put(KEY_BAG_TEXT_SIZE, mFontSize);
            object.put(KEY_BAG_TEXT_COLOR, mFontColor);
            object.put(KEY_BAG_TEXT_ALIGNMENT, mAlignment);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return object;
    }

    /**
     * Copies every field, including the template's id, its print text id, the text rect and
     * rotation.
     */
    public PrintTextTemplate(PrintTextTemplate printTextTemplate) {
        mId = printTextTemplate.getId();
        mPrintTextId = printTextTemplate.getPrintTextId();
        mTextRect = printTextTemplate.getTextRect();

        mText = printTextTemplate.getText();
        mPrintFontId = printTextTemplate.getPrintFontId();
        mFontSize = printTextTemplate.getFontSize();
        mFontColor = printTextTemplate.getFontColor();
        mAlignment = printTextTemplate.getAlignment();

        mRotation = printTextTemplate.getRotation();
    }

    /**
     * Font size and color are set directly, bypassing setFontSize, so the size is 0. The empty
     * color makes getFontColorInHsv parse "#" and return null.
     */
    public PrintTextTemplate() {
        mPrintTextId = 0;
        mTextRect = "";

        mText = "";
        mPrintFontId = 0;
        mFontSize = 0;
        mFontColor = "";
        mAlignment = 0;

        mRotation = 0;
    }

    @SuppressWarnings("unused")
    public int getTextRectOriginX() {
        return GeometryUtils.getOriginXFromRect(mTextRect);
    }

    @SuppressWarnings("unused")
    public int getTextRectOriginY() {
        return GeometryUtils.getOriginYFromRect(mTextRect);
    }

    @SuppressWarnings("unused")
    public int getTextRectWidth() {
        return GeometryUtils.getWidthFromRect(mTextRect);
    }

    @SuppressWarnings("unused")
    public int getTextRectHeight() {
        return GeometryUtils.getHeightFromRect(mTextRect);
    }

    /**
     * Formats the rect's origin, not its midpoint: origin 10,20 with size 100x40 gives "{10,20}".
     * Locale.US keeps the digits ASCII.
     */
    @SuppressWarnings("unused")
    public String getTextRectCenter() {
        int x = getTextRectOriginX();
        int y = getTextRectOriginY();
        return String.format(Locale.US, "{%d,%d}", x, y);
    }

    @SuppressWarnings("unused")
    public String getTextRectDimension() {
        int w = getTextRectWidth();
        int h = getTextRectHeight();
        return String.format(Locale.US, "{%d,%d}",w, h);
    }

    /**
     * Each rect component is scaled and rounded on its own. At scale 0.5, origin 11,7 and size
     * 101x40 give margins 6 and 4 (5.5 and 3.5 round up) and a size of 51x20. The margins place
     * the view relative to the parent's top-left corner.
     */
    public RelativeLayout.LayoutParams getLayoutParamOnEditableArea(float totalScale) {
        int width = Math.round(getTextRectWidth() * totalScale);
        int height = Math.round(getTextRectHeight() * totalScale);
        int originX = Math.round(getTextRectOriginX() * totalScale);
        int originY = Math.round(getTextRectOriginY() * totalScale);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = originX;
        layoutParams.topMargin = originY;
        return layoutParams;
    }

    public int getPrintTextId() {
        return mPrintTextId;
    }

    public void setPrintTextId(int printTextId) {
        mPrintTextId = printTextId;
    }

    public String getTextRect() {
        return mTextRect;
    }

    public void setTextRect(String textRect) {
        mTextRect = textRect;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public int getPrintFontId() {
        return mPrintFontId;
    }

    public void setPrintFontId(int printFontId) {
        mPrintFontId = printFontId;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public void setFontSize(int fontSize) {
        if (fontSize < MINIMUM_FONT_SIZE)
            mFontSize = MINIMUM_FONT_SIZE;
        else
            mFontSize = fontSize;
    }

    public String getFontColor() {
        return mFontColor;
    }

    /**
     * "#" is prepended so that Color.parseColor accepts the stored RRGGBB or AARRGGBB text; alpha
     * is dropped. Hue is 0 to 360, and saturation and value are 0 to 1, so "FF000000" gives 0,0,0.
     * On parse failure it logs the value and returns null, so callers must handle null.
     */
    public float[] getFontColorInHsv() {
        try {
            int color = Color.parseColor("#" + mFontColor);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            return hsv;
        } catch (Exception e) {
            BZLog.i("mFontColor = %s", mFontColor);
            e.printStackTrace();
            return null;
        }
    }

    public void setFontColor(String fontColor) {
        mFontColor = fontColor;
    }

    /**
     * %08X writes the ARGB int as eight uppercase hex digits using two's complement, so 0xFFFF0000
     * (negative as an int) becomes "FFFF0000". This keeps the format the string setter expects.
     */
    public void setFontColor(int color) {
        mFontColor = String.format("%08X", color);
    }

    public int getAlignment() {
        return mAlignment;
    }

    public void setAlignment(int alignment) {
        mAlignment = alignment;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<PrintTextTemplate> CREATOR = new Parcelable.Creator<PrintTextTemplate>() {
        @Override
        public PrintTextTemplate createFromParcel(Parcel source) {
            return new PrintTextTemplate(source);
        }

        @Override
        public PrintTextTemplate[] newArray(int size) {
            return new PrintTextTemplate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Model's fields are written first, then these fields in a fixed order. The Parcel constructor
     * must read them in that same order, and TextPrefs appends its own field after them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mPrintTextId);
        dest.writeString(this.mTextRect);

        dest.writeString(this.mText);
        dest.writeInt(this.mPrintFontId);
        dest.writeInt(this.mFontSize);
        dest.writeString(this.mFontColor);
        dest.writeInt(this.mAlignment);

        dest.writeFloat(this.mRotation);
    }

    /**
     * Reads in exactly the order used by writeToParcel; reordering either method shifts every
     * later value.
     */
    protected PrintTextTemplate(Parcel in) {
        super(in);
        this.mPrintTextId = in.readInt();
        this.mTextRect = in.readString();

        this.mText = in.readString();
        this.mPrintFontId = in.readInt();
        this.mFontSize = in.readInt();
        this.mFontColor = in.readString();
        this.mAlignment = in.readInt();

        this.mRotation = in.readFloat();
    }

}
