// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley;

/**
 * Stands in for the Volley fork's Cache, written from the app's callers. Nothing is cached; the
 * app only passes an Entry from HttpHeaderParser.parseCacheHeaders to Response.success.
 */
public interface Cache {

    /**
     * Empty here; Volley's Entry holds the cached data, etag and expiry times.
     */
    class Entry {
    }
}
