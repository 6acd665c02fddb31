package com.talmedor.notbag.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.ui.NetworkImageView;

/**
 * A NetworkImageView that fades its loaded bitmap in. A loading circle handed to it is shown
 * while an image loads and hidden once the image or an error arrives.
 */
public class FadeInNetworkImageView extends NetworkImageView {
    /**
     * Length of the fade in ms.
     */
    private static final int FADE_IN_TIME_MS = 300;

    /**
     * Optional; with none set, loading state is simply not shown.
     */
    private ProgressBar mLoadingCircle;

    /**
     * True while setImageUrl starts a load; the default (or empty) image shown then is not an
     * answer, so it keeps the circle up.
     */
    private boolean mIsStartingLoad;

    public FadeInNetworkImageView(Context context) {
        super(context);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingCircle(ProgressBar loadingCircle) {
        mLoadingCircle = loadingCircle;
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Shown before the load starts, so a bitmap served at once from the cache hides it again.
        // An empty url loads nothing.
        setLoadingCircleVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        // Set only for the length of the super call, so only the placeholder set inside it sees
        // true; answers that come later see false.
        mIsStartingLoad = true;
        super.setImageUrl(url, imageLoader);
        mIsStartingLoad = false;
    }

    /**
     * Gets the loaded bitmap, or null for the empty image shown while loading or after an error
     * when no default image is set.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            super.setImageBitmap(null);
            // A null during setImageUrl is the placeholder; later it is an error with no image, or
            // a cleared url.
            if (!mIsStartingLoad) {
                setLoadingCircleVisibility(View.GONE);
            }
            return;
        }

        // The bitmap fades in over a transparent layer; the view's own alpha is left to the
        // callers (a dimmed coupon stays dimmed). The transition's intrinsic size is the bitmap's.
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {
                new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(getResources(), bitmap) });
        // Set as a drawable, so this override is not entered again.
        setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(FADE_IN_TIME_MS);

        // Not gated on mIsStartingLoad, so a bitmap delivered inside setImageUrl still hides the
        // circle.
        setLoadingCircleVisibility(View.GONE);
    }

    /**
     * Gets the default image while loading, or the error (else default) image after an error.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Same rule as a null bitmap: only an answer after the load has started hides the circle.
        if (!mIsStartingLoad) {
            setLoadingCircleVisibility(View.GONE);
        }
    }

    private void setLoadingCircleVisibility(int visibility) {
        if (mLoadingCircle != null) {
            mLoadingCircle.setVisibility(visibility);
        }
    }
}
