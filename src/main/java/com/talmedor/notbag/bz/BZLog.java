package com.talmedor.notbag.bz;

import android.util.Log;

/**
 * Format-string logging to android.util.Log under one tag. A message given without arguments is
 * logged as is, so a '%' inside it is not read as a format.
 */
public class BZLog {
    private static final String TAG = "BZLog";

    public static void i(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is not parsed as a format, so "50% off" is logged as written.
        return args.length == 0 ? format : String.format(format, args);
    }
}
