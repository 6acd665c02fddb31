/*
 * Describes a print font by name and family and looks it up in two places: a .ttf or .otf file in
 * the print font folder from FileManager, and a typeface in the app's fonts assets. Both lookups
 * try .ttf before .otf and return null when neither is found.
 */
package com.talmedor.notbag.editor.model;

import android.content.Context;
import android.graphics.Typeface;

import com.talmedor.notbag.bz.BZLog;
import com.talmedor.notbag.main.FileManager;
import com.talmedor.notbag.main.Model;

import java.io.File;

public class PrintFont extends Model {
    public static final String PRINT_FONT_EXTENSION_TTF = ".ttf";
    public static final String PRINT_FONT_EXTENSION_OTF = ".otf";

    private String name;
    private String family;

    /**
     * The folder path and name are joined with no separator added, and each path tried is logged.
     */
    public File getPrintFontFile(Context context) {
        String fontFile = FileManager.getPrintFontFolderPath(context) + name;
        File f = new File(fontFile + PRINT_FONT_EXTENSION_TTF);
        BZLog.i("ttf file = %s",fontFile + PRINT_FONT_EXTENSION_TTF);
        if (!f.exists()) {
            f = new File(fontFile + PRINT_FONT_EXTENSION_OTF);
            BZLog.i("otf file = %s",fontFile + PRINT_FONT_EXTENSION_OTF);
            if (!f.exists()) {
                f = null;
            }
        }
        return f;
    }

    /**
     * createFromAsset throws when the asset is missing; that exception is swallowed so the .otf
     * path is tried next.
     */
    public Typeface getTypeface(Context context) {
        String fontFile = "fonts"+File.separator + name;
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getResources().getAssets(),fontFile + PRINT_FONT_EXTENSION_TTF);
        } catch (Exception ex) {}
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getResources().getAssets(),fontFile + PRINT_FONT_EXTENSION_OTF);
            } catch (Exception ex) {}
        }

        return tf;
    }


    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
