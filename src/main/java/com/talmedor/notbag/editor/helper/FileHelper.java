/*
 * Resolves the app's folders on external storage: a main folder under the storage root, with temp,
 * share and image subfolders, each created on first request. The directory getters log and return
 * null when a folder is missing and cannot be made. The file getters only build File objects and
 * never create the files. Share images are named by memo id, so the delete methods clean up
 * exactly what getFourToOneImageFile and getShareImageFile name.
 */
package com.talmedor.notbag.editor.helper;

import android.os.Environment;

import com.talmedor.notbag.bz.BZLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileHelper {

    public static final String MAIN_FOLDER_NAME = "NotBag";

    public static final String TEMP_IMAGE_FOLDER = "temp";

    public static final String SHARE_IMAGE_FOLDER = "share";

    public static final String CROPPED_IMAGE_FOLDER = "image";

    public static File getExternalDir() {
        File extDir = new File(Environment.getExternalStorageDirectory(), MAIN_FOLDER_NAME);
        // The exists check comes first, so an existing folder is reused. mkdir makes one level
        // only, so the storage root must already exist.
        if (!extDir.exists() && !extDir.mkdir()) {
            BZLog.e("Directory %s not created", MAIN_FOLDER_NAME);
            return null;
        }
        return extDir;
    }

    public static File getTempImageDir() {
        return getFolderInMainFolder(TEMP_IMAGE_FOLDER);
    }

    public static File getTempImageFile(String filename) {
        // If the folder cannot be made, the parent is null, and java.io.File then treats the name
        // as a relative path.
        return new File(getTempImageDir(), filename);
    }

    public static File getCroppedImageDir() {
        return getFolderInMainFolder(CROPPED_IMAGE_FOLDER);
    }

    public static File getShareImageDir() {
        return getFolderInMainFolder(SHARE_IMAGE_FOLDER);
    }

    private static File getFolderInMainFolder(String folderName) {
        // A null name or an unavailable main folder both yield null, without touching the disk
        // beyond getExternalDir.
        if (folderName == null) {
            return null;
        }
        File mainDir = getExternalDir();
        if (mainDir == null) {
            return null;
        }

        File folderFile = new File(mainDir, folderName);

        if (!folderFile.exists() && !folderFile.mkdir()) {
            BZLog.e("Directory %s not created", folderName);
            return null;
        }

        return folderFile;
    }

    /**
     * Builds prefix + "_" + timestamp + extension, adding the dot when it is missing; for example,
     * ("png", "img") and (".png", "img") give the same shape of name. The pattern resolves to the
     * second, so two calls in the same second with the same prefix give the same name. extension
     * must not be null.
     */
    public static String generateFileName(String extension, String prefix) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyyMMdd_HHmmss");
        Date now = new Date();
        String fileName = formatter.format(now);
        if (prefix != null) {
            fileName = prefix + "_" + fileName;
        }
        if (!extension.startsWith(".")) {
            fileName += "." + extension;
        } else {
            fileName += extension;
        }
        return fileName;
    }

    public static File getFourToOneImageFile(long memoId) {
        File dir = FileHelper.getShareImageDir();
        // For example, memo 42 gives "42_4_1.png" in the share folder.
        return new File(dir, Long.toString(memoId) + "_4_1.png");
    }

    public static File getShareImageFile(long memoId) {
        File dir = FileHelper.getShareImageDir();
        return new File(dir, Long.toString(memoId) + "_4_2.png");
    }

    public static String getFileNameFromFullName(String fullname) {
        // Keeps the text before the first dot, so "photo.v2.png" → "photo".
        return fullname.split("\\.")[0];
    }

    public static File getCropImageFile() {
        File dir = FileHelper.getCroppedImageDir();
        // The leading dot is accepted as is by generateFileName.
        return new File(dir, generateFileName(".png", null));
    }

    public static void deleteTheImages(long memoId) {
        //delete 4 to 1 image
        File mFourToOneFile = getFourToOneImageFile(memoId);
        // Each file is checked separately, so a memo that has only one of the two images still
        // gets that one removed.
        if (mFourToOneFile.exists()) {
            mFourToOneFile.delete();
        }

        //delete 4 to 2 image
        File mFourToTwoFile = getShareImageFile(memoId);
        if (mFourToTwoFile.exists()) {
            mFourToTwoFile.delete();
        }
    }

    public static void removePreviousInstallDataIfExist() {
        File mFourToTwoDir = FileHelper.getShareImageDir();
        // The null check covers external storage that cannot be reached; in that case nothing is
        // removed.
        if (mFourToTwoDir != null && mFourToTwoDir.isDirectory()) {
            String[] children = mFourToTwoDir.list();
            // Deletes only the plain files; list() returns null when the folder can't be read,
            // and then nothing is deleted.
            for (int i = 0; children != null && i < children.length; i++) {
                new File(mFourToTwoDir, children[i]).delete();
            }
        }
    }
}
