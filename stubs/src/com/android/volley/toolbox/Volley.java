// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Stands in for the Volley fork's Volley, written from the app's callers (NetworkManager).
 */
public class Volley {
    public static RequestQueue newRequestQueue(Context context) {
        // Volley also keeps a disk cache under the context's cache directory.
        return new RequestQueue();
    }
}
