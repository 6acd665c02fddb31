// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley;

import java.util.Map;

/**
 * Stands in for the Volley fork's NetworkResponse, written from the app's callers: the status,
 * body and headers of one HTTP response.
 */
public class NetworkResponse {
    /**
     * Volley's also has notModified and networkTimeMs.
     */
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
