/*
 * Maps integer slider positions to colors and back. COLORS holds the six hue corners and repeats
 * red at the end. Each 256 steps of progress is one block, blended channel by channel from one
 * corner to the next through average. calculateColorWithBlackWhite puts a 0..255 grey ramp before
 * the hue range, and calculateColorWithBlackWhiteProgress inverts that layout using
 * calculateColorProgress for the hue part. getHueColorWithSV builds the same seven-stop layout for
 * a given saturation and value.
 */
package com.talmedor.notbag.editor.helper;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public class ColorCalculationHelper {

    /**
     * Seven stops for six blocks, so each block 0..5 has a next stop. Valid progress for
     * calculateColor is 0..1535, which is 6 * 256 - 1.
     */
    private static final int[] COLORS = new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    public static int calculateColor(int progress) {
        // Example: progress 300 gives block 1 (yellow) and blockProgress 44/256 ≈ 0.17. Blending
        // toward green then gives red 255 - 43.8 → 211, so the result is rgb(211, 255, 0).
        int block = progress / 256;
        float blockProgress = (progress % 256) / 256f;
        int color0 = COLORS[block];
        int color1 = COLORS[block + 1 > COLORS.length ? block + 1 - COLORS.length : block + 1];
        int r = average(Color.red(color0), Color.red(color1), blockProgress);
        int g = average(Color.green(color0), Color.green(color1), blockProgress);
        int b = average(Color.blue(color0), Color.blue(color1), blockProgress);
        return Color.rgb(r, g, b);
    }

    public static int calculateColorWithBlackWhite(int progress) {
        // 0..255 is a grey ramp; from 256 on comes the hue scale, so 256 maps to block 0 at 0/256,
        // pure red.
        if (progress >= 256) {
            // The hue part is shifted down by 256, so valid progress here is 256..1791.
            int block = (progress - 256) / 256;
            float blockProgress = ((progress - 256) % 256) / 256f;
            int color0 = COLORS[block];
            int color1 = COLORS[block + 1 > COLORS.length ? 0 : block + 1];

            int r = average(Color.red(color0), Color.red(color1), blockProgress);
            int g = average(Color.green(color0), Color.green(color1), blockProgress);
            int b = average(Color.blue(color0), Color.blue(color1), blockProgress);
            return Color.rgb(r, g, b);
        } else {
            // The same value goes into all three channels; for example, 128 gives rgb(128, 128,
            // 128).
            return Color.rgb(progress, progress, progress);
        }
    }

    public static int calculateColorWithBlackWhiteProgress(@ColorInt int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // A color counts as grey when red is within 10 of both green and blue; then red alone is
        // the progress. For example, rgb(100, 105, 95) → 100.
        if (Math.abs(red - green) >= 10 || Math.abs(red - blue) >= 10) {
            // The 256 offset places hues after the grey range, matching
            // calculateColorWithBlackWhite.
            return calculateColorProgress(color) + 256;
        } else {
            return red;
        }
    }

    // black white progress is not included
    public static int calculateColorProgress(@ColorInt int color) {
        // Inverts calculateColor for colors whose strongest channel is 255 and weakest is 0. The
        // ordering of channels picks the block, and the remaining channel gives the offset. For
        // example, rgb(128, 0, 255) is block 4 with offset 128, giving 1152. A grey with all
        // channels equal fails every branch and returns 0.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int block = 0;
        int blockRelativeProgress = 0;
        if (blue > red && blue >= green) {
            if (red > green) {
                block = 4;
                blockRelativeProgress = red;
            } else {//Red is zero
                block = 3;
                blockRelativeProgress = 255 - green;
            }
        } else if (green >= red && green > blue) {
            if (red > blue) {
                block = 1;
                blockRelativeProgress = 255 - red;
            } else {//Red is zero
                block = 2;
                blockRelativeProgress = blue;
            }
        } else if (red > green && red >= blue) {
            if (blue > green) {
                block = 5;
                blockRelativeProgress = 255 - blue;
            } else {
                block = 0;
                blockRelativeProgress = green;
            }
        }
        return block * 256 + blockRelativeProgress;
    }

    /**
     * Picks one channel and maps it onto 0..200. When blue or green is strictly the largest
     * channel, the middle channel is used; otherwise the smaller of blue and green is used.
     */
    public static int calculateColorBlackWhiteProgress(@ColorInt int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        int colorValue;
        if (blue > red && blue > green) {
            if (red > green) {
                colorValue = red;
            } else {
                colorValue = green;
            }
        } else if (green > red && green > blue) {
            if (red > blue) {
                colorValue = red;
            } else {
                colorValue = blue;
            }
        } else if (blue < green) {
            colorValue = blue;
        } else {
            colorValue = green;
        }

        // Maps channel 128 to 100 with integer division. For example, 64 → -50 + 100 = 50, 0 → 0,
        // and 255 → 99 + 100 = 199.
        int selectIndex = (colorValue - 128) * 100 / 128 + 100;
        if (selectIndex > 200) {
            selectIndex = 200;
        }

        if (selectIndex < 0) {
            selectIndex = 0;
        }
        return selectIndex;
    }

    public static int average(int color0, int color1, float progress) {
        // Linear interpolation, truncated toward zero by the int cast. For example, average(255,
        // 0, 0.5f) = 127, and progress 0 returns color0 unchanged.
        return (int) (color0 + (color1 - color0) * progress);
    }

    /**
     * s and v are on the 0..1 scale used by Color.HSVToColor. The hues are 0, 60, ... 300, with
     * the first repeated last to match the COLORS layout.
     */
    public static int[] getHueColorWithSV(float s, float v) {
        float[] hsv = new float[]{0, s, v};
        int color0 = Color.HSVToColor(hsv);
        hsv[0] = 60;
        int color1 = Color.HSVToColor(hsv);
        hsv[0] = 120;
        int color2 = Color.HSVToColor(hsv);
        hsv[0] = 180;
        int color3 = Color.HSVToColor(hsv);
        hsv[0] = 240;
        int color4 = Color.HSVToColor(hsv);
        hsv[0] = 300;
        int color5 = Color.HSVToColor(hsv);
        return new int[]{color0, color1, color2, color3, color4, color5, color0};
    }
}
