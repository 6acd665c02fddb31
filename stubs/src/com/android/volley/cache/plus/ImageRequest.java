// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley.cache.plus;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;

import java.io.IOException;

/**
 * Stands in for the Volley fork's cache.plus.ImageRequest, written from its callers
 * (FacebookImagePickerActivity, InstagramImagePickerActivity): a GET whose body is decoded into a
 * BitmapDrawable, scaled down by powers of two while it is larger than maxWidth x maxHeight
 * (0 means no bound).
 */
public class ImageRequest extends Request<BitmapDrawable> {
    private final Resources mResources;
    private final Response.Listener<BitmapDrawable> mListener;
    private final int mMaxWidth;
    private final int mMaxHeight;
    private final Bitmap.Config mDecodeConfig;

    // The content resolver is for content:// urls, which the callers never pass.
    public ImageRequest(String url, Resources resources, ContentResolver contentResolver,
                        Response.Listener<BitmapDrawable> listener, int maxWidth, int maxHeight,
                        Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mResources = resources;
        mListener = listener;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mDecodeConfig = decodeConfig;
    }

    @Override
    protected Response<BitmapDrawable> parseNetworkResponse(NetworkResponse response) {
        byte[] data = response.data;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        while ((mMaxWidth > 0 && options.outWidth / (sampleSize * 2) >= mMaxWidth)
                || (mMaxHeight > 0 && options.outHeight / (sampleSize * 2) >= mMaxHeight)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        if (mDecodeConfig != null) {
            options.inPreferredConfig = mDecodeConfig;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return Response.error(new ParseError(new IOException("Not an image: " + getUrl())));
        }
        // The cache entry is null, so the response is never stored; Volley's own ImageRequest
        // passes the entry parsed from the headers.
        return Response.success(new BitmapDrawable(mResources, bitmap), null);
    }

    @Override
    protected void deliverResponse(BitmapDrawable response) {
        mListener.onResponse(response);
    }
}
