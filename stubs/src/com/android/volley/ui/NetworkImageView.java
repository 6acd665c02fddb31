// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Stands in for the Volley fork's NetworkImageView, written from the app's callers and its
 * subclasses (FadeInNetworkImageView, CircleNetworkImageView). Shows the default image while the
 * url loads, then the bitmap, or the error image when it fails. Subclasses hook setImageBitmap
 * and setImageResource.
 */
public class NetworkImageView extends ImageView {
    private String mUrl;
    private int mDefaultImageId;
    private int mErrorImageId;
    private Response.Listener<Bitmap> mImageListener;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts loading at once; a null or empty url shows the default image.
     */
    public void setImageUrl(final String url, ImageLoader imageLoader) {
        mUrl = url;
        setDefaultImageOrNull();
        if (TextUtils.isEmpty(url)) return;

        // Volley waits until the view has a size before loading and cancels the request for the
        // previous url; this stub does neither.
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // A recycled view may have been given another url meanwhile.
                if (!url.equals(mUrl)) return;
                Bitmap bitmap = response.getBitmap();
                setImageBitmap(bitmap);
                if (mImageListener != null) {
                    mImageListener.onResponse(bitmap);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!url.equals(mUrl)) return;
                if (mErrorImageId != 0) {
                    setImageResource(mErrorImageId);
                } else {
                    setDefaultImageOrNull();
                }
            }
        });
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    public void setImageListener(Response.Listener<Bitmap> listener) {
        mImageListener = listener;
    }

    private void setDefaultImageOrNull() {
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            setImageBitmap(null);
        }
    }
}
