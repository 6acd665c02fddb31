// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * Stands in for the Volley fork's Response, written from the app's callers: the result of
 * parseNetworkResponse, either a parsed value or an error.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    // No cache is kept, so the entry is not stored.
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, error);
    }

    /**
     * Volley names these result and error and adds isSuccess().
     */
    final T mResult;
    final VolleyError mError;

    private Response(T result, VolleyError error) {
        mResult = result;
        mError = error;
    }
}
