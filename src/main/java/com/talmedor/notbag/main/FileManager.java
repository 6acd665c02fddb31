/*
 * Builds paths inside the app data folder for mask, print-text and font assets, choosing a size
 * subfolder from the screen density, and seeds those folders from the APK assets. setDpi stores a
 * static image type that getResolutionSubPath and the path getters without a type read, so it must
 * run first. Until it does, the type is 0 and those paths end at the asset folder with no size
 * subfolder. The getters that take an explicit type bypass that state. Separately, it creates an
 * image folder under a Notbag directory on external storage and names new files by timestamp.
 */
package com.talmedor.notbag.main;

import android.content.Context;
import android.os.Environment;

import com.talmedor.notbag.bz.BZFile;
import com.talmedor.notbag.bz.BZLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManager {
    /**
     * Constant values
     */
    public static final String FOLDER_MASK = "mask";
    public static final String FOLDER_PRINT_TEXT = "print_text";
    public static final String FOLDER_PRINT_FONT = "fonts";

    /**
     * Thumbnail and mdpi share the 360 folder, so IMAGE_THUMBNAIL and IMAGE_MDPI yield the same
     * sub-path.
     */
    public static final String FOLDER_THUMBNAIL = "360";
    public static final String FOLDER_MDPI = "360";
    public static final String FOLDER_HDPI = "540";
    public static final String FOLDER_XHDPI = "750";
    public static final String FOLDER_XXHDPI = "1242";
    public static final String FOLDER_XXXHDPI = "1440";

    public static final int DPI_UNDEFINED = 0;
    public static final int DPI_XHDPI = 320;
    public static final int DPI_HDPI = 240;
    public static final int DPI_XXHDPI = 480;
    public static final int DPI_XXXHDPI = 640;


    public static final int IMAGE_THUMBNAIL = 1;
    public static final int IMAGE_MDPI = 2;
    public static final int IMAGE_HDPI = 3;
    public static final int IMAGE_XHDPI = 4;
    public static final int IMAGE_XXHDPI = 5;
    public static final int IMAGE_XXXHDPI = 6;


    /**
     * Holds one of the IMAGE_ values after setDpi; before that it is 0, which getSubPath maps to
     * an empty string.
     */
    private static int deviceImageType;

    /**
     * targetPath must end with a separator, because file names are appended to it directly. For
     * "mask/", the asset folder "mask" is listed and each entry, say "a.png", is copied from
     * "mask/a.png" to the app folder plus "mask/a.png". Any exception is printed and swallowed.
     */
    public static void copyFilesFromAssetsToAppFolder(Context context, String targetPath) {
        if (targetPath == null || targetPath.length() == 0) {
            return;
        }

        try {
            String appFolderPath = BZFile.getAppDataFolderPath(context);
            boolean needToCopy = true;

            // Determine copy assets if target folder does not exist or empty
            File target = new File(appFolderPath + targetPath);
            // Copies only when the target folder is missing or empty, so a folder holding even one
            // file is left untouched and nothing in it is refreshed.
            if (!target.exists() || target.list() == null || target.list().length == 0) {
                needToCopy = true;
            } else {
                needToCopy = false;
            }

            if (needToCopy) {
                // Remove last '/' character of path
                String assetsFolderName = targetPath;
                // Strips one trailing separator so "mask/" becomes "mask" for the asset listing.
                int indexOfLastSlash = assetsFolderName.lastIndexOf(File.separator);
                if (indexOfLastSlash == assetsFolderName.length() - 1) {
                    assetsFolderName = assetsFolderName.substring(0, assetsFolderName.length() - 1);
                }

                String[] fileNameArray = context.getAssets().list(assetsFolderName);
                for (String fileName : fileNameArray) {
                    String pathInAsset = targetPath + fileName;
                    String pathInAppFolder = appFolderPath + pathInAsset;

                    File localFile = new File(pathInAppFolder);

                    BZFile.copyAssetsFileTo(context, pathInAsset, pathInAppFolder, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppDataFolderPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * IMAGE_XHDPI gives "750/"; any unknown type, including 0, gives "", so the caller's path ends
     * at the parent folder.
     */
    private static String getSubPath(int type) {
        String path = "";
        switch (type) {
            case IMAGE_THUMBNAIL:
                path += FOLDER_THUMBNAIL + File.separator;
                break;
            case IMAGE_MDPI:
                path += FOLDER_MDPI + File.separator;
                break;
            case IMAGE_HDPI:
                path += FOLDER_HDPI + File.separator;
                break;
            case IMAGE_XHDPI:
                path += FOLDER_XHDPI + File.separator;
                break;
            case IMAGE_XXHDPI:
                path += FOLDER_XXHDPI + File.separator;
                break;
            case IMAGE_XXXHDPI:
                path += FOLDER_XXXHDPI + File.separator;
                break;
            default:
                break;
        }

        return path;
    }

    public static String getMaskFolderPath(Context context, int type) {
        String path = getAppDataFolderPath(context);

        path += FOLDER_MASK + File.separator;
        path += getSubPath(type);
        return path;
    }

    public static String getMaskFolderPath(Context context) {
        String path = getAppDataFolderPath(context);

        path += FOLDER_MASK + File.separator;
        path += getResolutionSubPath();

        return path;
    }

    public static String getPrintTextFolderPath(Context context, int type) {
        String path = getAppDataFolderPath(context);

        path += FOLDER_PRINT_TEXT + File.separator;
        path += getSubPath(type);
        return path;
    }

    public static String getPrintTextFolderPath(Context context) {
        String path = getAppDataFolderPath(context);

        path += FOLDER_PRINT_TEXT + File.separator;
        path += getResolutionSubPath();

        return path;
    }

    public static String getPrintFontFolderPath(Context context) {
        String path = getAppDataFolderPath(context);

        path += FOLDER_PRINT_FONT + File.separator;
        path += getResolutionSubPath();
        return path;
    }

    public static String getResolutionSubPath() {
        String path = "";

        path += getSubPath(deviceImageType);

        return path;
    }

    /**
     * Maps exact densities only: 320 selects "750", 240 "540", 480 "1242" and 640 "1440". Every
     * other value, such as 160 or 420, selects the thumbnail folder "360".
     */
    public static void setDpi(int density) {
        switch (density) {
            case DPI_XHDPI:
                deviceImageType = IMAGE_XHDPI;
                break;
            case DPI_HDPI:
                deviceImageType = IMAGE_HDPI;
                break;
            case DPI_XXHDPI:
                deviceImageType = IMAGE_XXHDPI;
                break;
            case DPI_XXXHDPI:
                deviceImageType = IMAGE_XXXHDPI;
                break;
            default:
                deviceImageType = IMAGE_THUMBNAIL;
                break;
        }
    }

    private static final String MAIN_FOLDER_NAME = "Notbag";
    private static final String IMAGE_FOLDER_NAME = "image";

    // Get external folder Main/Appname/ directory, create it if needed
    private static File getExternalDir() {
        // mkdir creates only this one level, so it relies on the external storage root existing;
        // on failure the error is logged and null is returned.
        File mainDir = new File(Environment.getExternalStorageDirectory(), MAIN_FOLDER_NAME);

        if (!mainDir.exists()) {
            if (!mainDir.mkdir()) {
                BZLog.e("Directory %s not created", MAIN_FOLDER_NAME);
                return null;
            }
        }
        return mainDir;
    }

    // Get external folder inside MainDir/ directory, create it if needed
    private static File getFolderInMainFolder(String folderName) {
        // Returns null for a null name or when either folder cannot be created, so callers must
        // handle null.
        if (folderName == null) {
            return null;
        }

        File mainDir = getExternalDir();
        if (mainDir == null) {
            return null;
        }

        File folder = new File(mainDir, folderName);

        if (!folder.exists()) {
            if (!folder.mkdir()) {
                BZLog.e("Directory %s not created", folderName);
                return null;
            }
        }

        return folder;
    }

    public static File getImageDir() {
        return getFolderInMainFolder(IMAGE_FOLDER_NAME);
    }

    /**
     * Uses a timestamped .png name with no type prefix. If getImageDir returns null, new
     * File(null, name) gives a bare relative file name.
     */
    public static File getNewImageFile() {
        String fileName = generateFileName(".png", null);
        File folder = getImageDir();
        File newFile = new File(folder, fileName);
        return  newFile;
    }

    /**
     * Names have one-second resolution, so two calls within the same second return the same name.
     * A missing leading dot is added, so ("png", "IMG") gives "IMG_" plus the timestamp plus
     * ".png"; a null type leaves just the timestamp and extension.
     */
    public static String generateFileName(String fileExtension, String fileType) {
        // The formatter uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date currentTime = new Date();
        String currentTimeStamp = formatter.format(currentTime);

        String fileName = currentTimeStamp;
        if (fileType != null) {
            fileName = fileType + "_" + fileName;
        }

        if (!fileExtension.startsWith(".")) {
            fileExtension = "." + fileExtension;
        }

        fileName = fileName + fileExtension;

        return fileName;
    }

}
