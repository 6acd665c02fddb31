// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley.cache;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Stands in for the Volley fork's DiskLruBasedCache, written from the app's caller
 * (NetworkManager), which only fills in ImageCacheParams. No disk cache is kept here.
 */
public class DiskLruBasedCache {

    public static class ImageCacheParams {
        public Bitmap.CompressFormat compressFormat;
        public int compressQuality;
        public boolean diskCacheEnabled;
        public File diskCacheDir;
        public int diskCacheSize;
        public boolean initDiskCacheOnCreate;
        public boolean memoryCacheEnabled;

        public ImageCacheParams(File diskCacheDir) {
            this.diskCacheDir = diskCacheDir;
        }
    }
}
