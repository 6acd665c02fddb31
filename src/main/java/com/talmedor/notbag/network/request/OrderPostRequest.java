/*
 * Posts a form-encoded order with parameters taken from an ordered list of pairs instead of a map,
 * so key order and repeated keys survive. The reply is delivered as a raw string, with no JSON
 * check. A token header is added when one is set. The URL comes from the caller.
 */
package com.talmedor.notbag.network.request;

import android.util.Pair;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.ParseError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talmedor.notbag.network.ApiManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class OrderPostRequest extends StringRequest {
    /**
     * Kept here because deliverResponse calls it directly; it must be non-null.
     */
    private Response.Listener<String> mSuccessListener;
    /**
     * Null until setParamList is called; entries whose value is null are left out of the body.
     */
    private List<Pair<String, String>> mParamList;

    public OrderPostRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        mSuccessListener = listener;
    }

    public void setParamList(List<Pair<String, String>> list) {
        mParamList = list;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        String token = ApiManager.getInstance().getToken();
        if (!StringUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;
        try {
            String string = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(string, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(String response) {
        // The raw decoded string is delivered as is; the caller does any parsing.
        mSuccessListener.onResponse(response);
    }

    /**
     * Encodes the params in list order, skipping entries with a null value.
     * Falls back to the default body when no param list is set.
     */

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body;
        if (null != mParamList && mParamList.size() > 0) {
            StringBuilder encodedParams = new StringBuilder();
            try {
                for (Pair<String, String>entry : mParamList) {
                    if (null != entry.second) {
                        // Keys and values are URL-encoded as UTF-8 and each pair ends with '&';
                        // for example [("a","x y"),("b",null),("c","1")] gives "a=x+y&c=1&".
                        encodedParams.append(URLEncoder.encode(entry.first, "UTF-8"));
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode(entry.second, "UTF-8"));
                        encodedParams.append('&');
                    }
                }
                // UTF-8 is always available on Java, but the checked exception must still be
                // handled, so it is rethrown unchecked.
                body = encodedParams.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("Encoding not supported: UTF-8", uee);
            }
        } else {
            // An empty list takes the same path as no list, so the body then comes from Volley's
            // getParams-based default.
            body = super.getBody();
        }
        return body;
    }
}
