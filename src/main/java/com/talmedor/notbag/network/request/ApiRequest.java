/*
 * Base Volley request for the app's JSON API, holding the success listener and a string parameter
 * map. It adds the auth token and language headers to each request and decodes every reply body
 * into a JSONObject. Subclasses choose the method and URL. Subclasses may also call
 * setShouldProvideToken to leave the token out.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talmedor.notbag.network.ApiManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest extends Request<JSONObject> {

    private static final String DEFAULT_URL = "https://api.example";

    private Response.Listener<JSONObject> mSuccessListener;
    /**
     * Starts true, so the token header is sent unless a subclass turns it off.
     */
    private boolean mShouldProvideToken = true;
    /**
     * Shared with subclasses, which either put values into it or replace it; getParams hands out
     * this same instance.
     */
    protected HashMap<String, String> mParams = new HashMap<String, String>();

    public ApiRequest(int method, String url, Response.Listener<JSONObject> successListener) {
        // Volley needs an error listener, so this constructor supplies an empty one and failures
        // reach no caller code.
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The success listener is kept here because deliverResponse calls it directly.
        mSuccessListener = successListener;
    }

    public ApiRequest(int method, String url, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mSuccessListener = successListener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        String token = ApiManager.getInstance().getToken();
        // The token is added only when the flag allows it and the token is neither null nor empty,
        // since StringUtils.isEmpty treats both alike.
        if (mShouldProvideToken && !StringUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        String language = ApiManager.getInstance().getLanguage();
        // Unlike the token, the language header is added on every request.
        headers.put("lang", language);
        return headers;
    }

    @Override
    public HashMap<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // The body bytes are decoded with the charset that HttpHeaderParser reads from the
            // response headers.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Any body that is not a JSON object, such as a top-level array, throws JSONException
            // and becomes a ParseError below.
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Called without a null check, so every constructor needs a non-null success listener.
        mSuccessListener.onResponse(response);
    }


    /********************************
     * Setters
     */
    protected void setShouldProvideToken(boolean provideToken) {
        // getHeaders reads this flag when the request is sent, so it must be set before the
        // request is queued.
        this.mShouldProvideToken = provideToken;
    }

    @Override
    public String toString() {
        // Includes the whole parameter map, so any token or personal values placed in params
        // appear in the text.
        return "ApiRequest{" +
                "request=" + super.toString() +
                "mParams=" + mParams +
                '}';
    }
}
