/*
 * Parses geometry strings written in braces: a size or coordinate as "{a,b}" and a rectangle as
 * "{{x,y},{w,h}}". Each getter compiles its pattern, requires the whole string to match, and
 * returns 0 or an empty string when it does not. The rect getters first split out the origin or
 * size part, then pass it to the size or coordinate getter. For "{{5,6},{100,40}}",
 * getWidthFromRect takes "{100,40}" and returns 100, and getOriginYFromRect takes "{5,6}" and
 * returns 6.
 */
package com.talmedor.notbag.main;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeometryUtils {

    /**
     * Only unsigned digits with no spaces match, so "{-5,3}" or "{5, 3}" yields 0; a digit run
     * beyond int range makes parseInt throw NumberFormatException.
     */
    public static final String PATTERN_SIZE = "^\\{(\\d+),(\\d+)\\}$";
    public static final String PATTERN_COORD = "^\\{(\\d+),(\\d+)\\}$";
    public static final String PATTERN_RECT = "^\\{(\\{\\d+,\\d+\\}),(\\{\\d+,\\d+\\})\\}$";

    public static int getWidthFromSize(String size) {
        int width = 0;
        Pattern pattern = Pattern.compile(PATTERN_SIZE);
        Matcher matcher = pattern.matcher(size);
        if (matcher.matches()) {
            width = Integer.parseInt(matcher.group(1));
        }

        return width;
    }

    public static int getHeightFromSize(String size) {
        int height = 0;
        Pattern pattern = Pattern.compile(PATTERN_SIZE);
        Matcher matcher = pattern.matcher(size);
        if (matcher.matches()) {
            height = Integer.parseInt(matcher.group(2));
        }

        return height;
    }

    public static int getOriginXFromCoordinates(String coord) {
        int x = 0;
        Pattern pattern = Pattern.compile(PATTERN_COORD);
        Matcher matcher = pattern.matcher(coord);
        if (matcher.matches()) {
            x = Integer.parseInt(matcher.group(1));
        }

        return x;
    }

    public static int getOriginYFromCoordinates(String coord) {
        int y = 0;
        Pattern pattern = Pattern.compile(PATTERN_COORD);
        Matcher matcher = pattern.matcher(coord);
        if (matcher.matches()) {
            y = Integer.parseInt(matcher.group(2));
        }

        return y;
    }

    /**
     * A non-matching rect gives "", which the coordinate and size patterns then reject, so the
     * rect getters below return 0.
     */
    public static String getOriginFromRect(String rect) {
        String origin = "";
        Pattern pattern = Pattern.compile(PATTERN_RECT);
        Matcher matcher = pattern.matcher(rect);
        if (matcher.matches()) {
            origin = matcher.group(1);
        }

        return origin;
    }

    public static String getSizeFromRect(String rect) {
        String size = "";
        Pattern pattern = Pattern.compile(PATTERN_RECT);
        Matcher matcher = pattern.matcher(rect);
        if (matcher.matches()) {
            size = matcher.group(2);
        }

        return size;
    }

    public static int getWidthFromRect(String rect) {
        String size = GeometryUtils.getSizeFromRect(rect);
        int width = GeometryUtils.getWidthFromSize(size);

        return width;
    }

    public static int getHeightFromRect(String rect) {
        String size = GeometryUtils.getSizeFromRect(rect);
        int height = GeometryUtils.getHeightFromSize(size);

        return height;
    }

    public static int getOriginXFromRect(String rect) {
        String origin = GeometryUtils.getOriginFromRect(rect);
        int originX = GeometryUtils.getOriginXFromCoordinates(origin);

        return originX;
    }

    public static int getOriginYFromRect(String rect) {
        String origin = GeometryUtils.getOriginFromRect(rect);
        int originY = GeometryUtils.getOriginYFromCoordinates(origin);

        return originY;
    }
}
