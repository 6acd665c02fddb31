/*
 * Names a mask image for one editor print area and builds File and Bitmap handles for it, using
 * either FileManager.getMaskFolderPath(context) or the same method called with 1 as the folder.
 */
package com.talmedor.notbag.editor.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talmedor.notbag.main.FileManager;
import com.talmedor.notbag.main.Model;

import java.io.File;

public class PrintMask extends Model{
    private int mEditorPrintAreaId;
    private String mImageName;

    public File getMaskImageOriginalFile(Context context) {
        String maskFile = FileManager.getMaskFolderPath(context) + mImageName;
        return new File(maskFile);
    }

    public File getMaskImageThumbnailFile(Context context) {
        String maskFile = FileManager.getMaskFolderPath(context,1) + mImageName;
        return new File(maskFile);
    }

    /**
     * Decodes the original file at full size in ARGB_8888, keeping the alpha channel; decodeFile
     * returns null when the file is missing or can't be decoded, so callers must handle a null
     * Bitmap.
     */
    public Bitmap getMaskImageOriginalBitmap(Context context) {
        Bitmap mask = null;
        File maskFile = getMaskImageOriginalFile(context);
        if (maskFile != null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

            String fileName = maskFile.getAbsolutePath();
            mask = BitmapFactory.decodeFile(fileName, opt);
        }
        return mask;
    }

    public String getImageName() {
        return mImageName;
    }

    public void setImageName(String imageName) {
        this.mImageName = imageName;
    }

    public int getEditorPrintAreaId() {
        return mEditorPrintAreaId;
    }

    public void setEditorPrintAreaId(int editorPrintAreaId) {
        this.mEditorPrintAreaId = editorPrintAreaId;
    }
}
