/*
 * Holds a print text entry: its print area id, an image name used to build File and Bitmap handles
 * under the print text folder, and an optional list of PrintTextTemplate items. The object travels
 * through a Parcel, with superclass state written and read before its own three fields in a
 * matching order.
 */
package com.talmedor.notbag.editor.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.talmedor.notbag.main.FileManager;
import com.talmedor.notbag.main.Model;

import hirondelle.date4j.DateTime;

import java.io.File;
import java.util.ArrayList;

public class PrintText extends Model {
    private int mPrintAreaId;
    private String mImageName;
    private ArrayList<PrintTextTemplate> mPrintTextTemplates;

    /**
     * The template list starts as null and is created on the first add, so getPrintTextTemplates
     * returns null until something is added or set.
     */
    public void addPrintTextTemplate(PrintTextTemplate p) {
        if (mPrintTextTemplates == null)  mPrintTextTemplates = new ArrayList<>();
        mPrintTextTemplates.add(p);
    }

    public File getTextImageOriginalFile(Context context) {
        String textImageFile = FileManager.getPrintTextFolderPath(context) + mImageName;
        return new File(textImageFile);
    }

    /**
     * Same image name as the original, in the folder getPrintTextFolderPath returns when given 1.
     */
    public File getTextImageThumbnailFile(Context context) {
        String textImageFile = FileManager.getPrintTextFolderPath(context,1) + mImageName;
        return new File(textImageFile);
    }

    /**
     * Decoded in ARGB_8888 to keep transparency; a missing or undecodable file gives a null
     * Bitmap.
     */
    public Bitmap getTextImageOriginalBitmap(Context context) {
        Bitmap textImage = null;
        File textImageFile = getTextImageOriginalFile(context);
        if (textImageFile != null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

            String fileName = textImageFile.getAbsolutePath();
            textImage = BitmapFactory.decodeFile(fileName, opt);
        }
        return textImage;
    }


    public int getPrintAreaId() {
        return mPrintAreaId;
    }

    public void setPrintAreaId(int printAreaId) {
        this.mPrintAreaId = printAreaId;
    }

    @Override
    public void setDeletedAt(DateTime mDeletedAt) {
        this.mDeletedAt = mDeletedAt;
    }

    /**
     * Wraps the string in a date4j DateTime and stores it in the inherited mDeletedAt field.
     */
    public void setDeletedAtFromString(String deleteAtStr) {
        this.mDeletedAt = new DateTime(deleteAtStr);
    }

    public ArrayList<PrintTextTemplate> getPrintTextTemplates() {
        return mPrintTextTemplates;
    }

    public void setPrintTextTemplates(ArrayList<PrintTextTemplate> printTextTemplates) {
        this.mPrintTextTemplates = printTextTemplates;
    }

    public String getImageName() {
        return mImageName;
    }

    public void setImageName(String imageName) {
        this.mImageName = imageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mPrintAreaId);
        dest.writeString(this.mImageName);
        // writeTypedList accepts a null list, and the reader's createTypedArrayList then returns
        // null, so an unset template list stays null after the trip.
        dest.writeTypedList(this.mPrintTextTemplates);
    }

    public PrintText() {
    }

    /**
     * Reads back in the order writeToParcel wrote: superclass state, area id, image name, then
     * templates.
     */
    protected PrintText(Parcel in) {
        super(in);
        this.mPrintAreaId = in.readInt();
        this.mImageName = in.readString();
        this.mPrintTextTemplates = in.createTypedArrayList(PrintTextTemplate.CREATOR);
    }

    public static final Parcelable.Creator<PrintText> CREATOR = new Parcelable.Creator<PrintText>() {
        public PrintText createFromParcel(Parcel source) {
            return new PrintText(source);
        }

        public PrintText[] newArray(int size) {
            return new PrintText[size];
        }
    };
}
