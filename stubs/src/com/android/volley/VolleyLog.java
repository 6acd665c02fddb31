// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley;

/**
 * Stands in for the Volley fork's VolleyLog, written from the app's callers; nothing logs here.
 */
public class VolleyLog {
    public static boolean DEBUG = false;
}
