// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley.cache;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Stands in for the Volley fork's SimpleImageLoader, written from the app's caller
 * (NetworkManager): an ImageLoader with its own queue. Only the memory cache is kept, so the
 * params are not read.
 */
public class SimpleImageLoader extends ImageLoader {
    public SimpleImageLoader(Context context, DiskLruBasedCache.ImageCacheParams params) {
        super(Volley.newRequestQueue(context));
    }
}
