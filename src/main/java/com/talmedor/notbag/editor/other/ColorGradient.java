/*
 * Draws the given colors as one evenly spaced gradient from left to right.
 */
package com.talmedor.notbag.editor.other;

import android.graphics.drawable.GradientDrawable;

public class ColorGradient extends GradientDrawable {
    public ColorGradient(int[] colors) {
        super(Orientation.LEFT_RIGHT, colors);
    }
}
