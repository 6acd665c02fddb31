// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Stands in for the Volley fork's Request, written from the app's callers (network/request and
 * network/api). RequestQueue sends it; a GET carries getParams() in its url, the other methods
 * send getBody(), which is the form-encoded getParams() unless a subclass overrides it.
 */
public abstract class Request<T> {
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private boolean mShouldCache = true;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = errorListener;
    }

    public int getMethod() {
        return mMethod;
    }

    /**
     * For a GET the params go into the query string.
     */
    public String getUrl() {
        if (mMethod != Method.GET) return mUrl;
        Map<String, String> params;
        try {
            params = getParams();
        } catch (AuthFailureError e) {
            return mUrl;
        }
        if (params == null || params.isEmpty()) return mUrl;
        return mUrl + (mUrl.contains("?") ? "&" : "?") + encodeParameters(params);
    }

    // Only logged; every request runs at the same priority here.
    public String getPriority() {
        return "NORMAL";
    }

    // Nothing is cached here, so this only records the wish.
    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + DEFAULT_PARAMS_ENCODING;
    }

    /**
     * The form-encoded params, or null when there are none.
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) return null;
        try {
            return encodeParameters(params).getBytes(DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + DEFAULT_PARAMS_ENCODING, uee);
        }
    }

    private String encodeParameters(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A param without a value (e.g. no http.agent off a device) is left out, as the
                // app's own encoders do.
                if (entry.getValue() == null) continue;
                if (encodedParams.length() > 0) {
                    encodedParams.append('&');
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING));
            }
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + DEFAULT_PARAMS_ENCODING, uee);
        }
        return encodedParams.toString();
    }

    /**
     * Runs on a worker thread.
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Runs on the main thread.
     */
    protected abstract void deliverResponse(T response);

    void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    @Override
    public String toString() {
        return "[" + mMethod + "] " + mUrl;
    }
}
