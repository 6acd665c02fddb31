package com.talmedor.notbag.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that fades in every image it is given, as a drawable or a bitmap.
 */
public class FadeInImageView extends ImageView {
    /**
     * Length of each fade in ms.
     */
    private static final int FADE_IN_TIME_MS = 300;

    public FadeInImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // ImageView's own path reuses one BitmapDrawable and empties it once another drawable is
        // set, which would empty the faded layer; a drawable of its own avoids that.
        setImageDrawable(bitmap != null ? new BitmapDrawable(getResources(), bitmap) : null);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A null image is cleared at once, with no fade.
        if (drawable == null) {
            super.setImageDrawable(null);
            return;
        }

        // The image fades in over a transparent layer; the view's own alpha is left alone. The
        // transition's intrinsic size is the image's, so getDrawable() sizes stay the same.
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {
                new ColorDrawable(Color.TRANSPARENT), drawable });
        // getDrawable() then returns this wrapper, not the drawable passed in, so a caller casting
        // it to its own type gets the wrong class.
        super.setImageDrawable(transitionDrawable);
        // Every call starts a fresh fade, even for the same image set again.
        transitionDrawable.startTransition(FADE_IN_TIME_MS);
    }
}
