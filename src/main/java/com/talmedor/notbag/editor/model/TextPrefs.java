/*
 * Extends a print text template with a line height. The line height travels as an extra
 * line_height key on top of the parent's JSON and as one int after the parent's Parcel fields. It
 * is set by constructor or setter.
 */
package com.talmedor.notbag.editor.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contain information about a text, including its line height
 */
public class TextPrefs extends PrintTextTemplate {

    private static final String KEY_LINE_HEIGHT = "line_height";

    /**
     * Zero whenever the constructor isn't given a value; JSON gives its line_height.
     */
    private int mLineHeight;

    /**
     * The line height is read back from the line_height key that toJson writes, or 0 without it.
     */
    public TextPrefs(JSONObject jsonObject) {
        super(jsonObject);
        mLineHeight = jsonObject.optInt(KEY_LINE_HEIGHT);
    }

    /**
     * Resets the line height to 0 even when the argument is a TextPrefs; use the two-argument form
     * to keep it.
     */
    public TextPrefs(PrintTextTemplate printTextTemplate) {
        super(printTextTemplate);
        mLineHeight = 0;
    }

    public TextPrefs(PrintTextTemplate printTextTemplate, int lineHeight) {
        super(printTextTemplate);
        mLineHeight = lineHeight;
    }

    @Override
    public JSONObject toJson() {
        // Starts from the parent's JSON, so the output holds the template keys plus line_height.
        JSONObject object = super.toJson();
        try {
            object.put(KEY_LINE_HEIGHT, mLineHeight);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return object;
    }

    public int getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(int lineHeight) {
        mLineHeight = lineHeight;
    }

    /**
     * Hides the parent's CREATOR, so a TextPrefs parcel is read back as TextPrefs, including its
     * line height.
     */
    public static final Parcelable.Creator<TextPrefs> CREATOR = new Parcelable.Creator<TextPrefs>() {
        @Override
        public TextPrefs createFromParcel(Parcel source) {
            return new TextPrefs(source);
        }

        @Override
        public TextPrefs[] newArray(int size) {
            return new TextPrefs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The line height goes after every parent field; the Parcel constructor reads it last for
        // that reason.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mLineHeight);
    }

    protected TextPrefs(Parcel in) {
        super(in);
        this.mLineHeight = in.readInt();
    }
}
