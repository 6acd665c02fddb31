// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * Stands in for the Volley fork's VolleyError, written from the app's callers. networkResponse
 * holds the server's answer for a non-2xx status and is null when no answer came.
 */
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        // Volley sets no message here; this stub does.
        super("HTTP " + response.statusCode);
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
