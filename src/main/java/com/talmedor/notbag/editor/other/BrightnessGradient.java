/*
 * Draws a left-to-right gradient from black on the left to the given color on the right.
 */
package com.talmedor.notbag.editor.other;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;

public class BrightnessGradient extends GradientDrawable {

    public BrightnessGradient(@ColorInt int color) {
        super(Orientation.LEFT_RIGHT, new int[] { Color.BLACK, color });
    }
}
