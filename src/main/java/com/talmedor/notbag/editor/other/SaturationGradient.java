/*
 * Draws the given color array from left to right as one gradient, in array order.
 */
package com.talmedor.notbag.editor.other;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;

public class SaturationGradient extends GradientDrawable {

    public SaturationGradient(@ColorInt int[] color) {
        super(Orientation.LEFT_RIGHT, color);
    }
}
