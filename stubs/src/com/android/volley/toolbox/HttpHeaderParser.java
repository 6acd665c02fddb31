// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

/**
 * Stands in for the Volley fork's HttpHeaderParser, written from the app's callers (the request
 * classes' parseNetworkResponse).
 */
public class HttpHeaderParser {
    // JSON is UTF-8 unless the server says otherwise.
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * The charset named in the Content-Type header.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    // Nothing is cached, so there is no entry to make.
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        // Volley builds the entry from Cache-Control, Expires and ETag.
        return null;
    }
}
