package com.talmedor.notbag.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;

import com.android.volley.ui.NetworkImageView;

/**
 * A NetworkImageView that shows its loaded bitmap clipped to a circle, e.g. a profile picture.
 * Default and error images are shown as they are.
 */
public class CircleNetworkImageView extends NetworkImageView {

    public CircleNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only bitmaps that arrive here are rounded; default and error images set by resource bypass
     * this.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap clears the view as is, with no rounding.
        if (bitmap == null) {
            super.setImageBitmap(null);
            return;
        }

        // A non-square bitmap is cut to the circle of its shorter side.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        drawable.setCircular(true);
        // Set as a drawable, so this override is not entered again.
        setImageDrawable(drawable);
    }
}
