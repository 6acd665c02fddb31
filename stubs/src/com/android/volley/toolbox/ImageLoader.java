// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.ParseError;

import java.io.IOException;

/**
 * Stands in for the Volley fork's ImageLoader, written from the app's callers (BagEditorFragment,
 * NetworkImageView). Fetches an image through the queue, decodes it and keeps the bitmap in a
 * memory cache keyed by url.
 */
public class ImageLoader {

    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    public class ImageContainer {
        private final Bitmap mBitmap;

        ImageContainer(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }
    }

    private final RequestQueue mRequestQueue;
    private final LruCache<String, Bitmap> mCache;

    public ImageLoader(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
        // An eighth of the heap, counted in bytes.
        mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * A cached bitmap is handed over at once (isImmediate true); otherwise the listener hears
     * later, on the main thread. Call it on the main thread.
     */
    public ImageContainer get(final String url, final ImageListener listener) {
        Bitmap cached = mCache.get(url);
        if (cached != null) {
            ImageContainer container = new ImageContainer(cached);
            listener.onResponse(container, true);
            return container;
        }
        // On a miss Volley first calls the listener at once with a null bitmap and joins requests
        // for a url already in flight; this stub does neither.
        mRequestQueue.add(new Request<Bitmap>(Request.Method.GET, url, listener) {
            @Override
            protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
                if (bitmap == null) {
                    return Response.error(new ParseError(new IOException("Not an image: " + url)));
                }
                return Response.success(bitmap, null);
            }

            @Override
            protected void deliverResponse(Bitmap bitmap) {
                mCache.put(url, bitmap);
                listener.onResponse(new ImageContainer(bitmap), false);
            }
        });
        return new ImageContainer(null);
    }
}
