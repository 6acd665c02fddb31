/*
 * Uploads one image as the user's profile picture in a multipart POST. It adds a token header when
 * one is set and parses the reply into a JSONObject, returning a ParseError on any decoding or
 * JSON failure.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.ParseError;
import com.android.volley.request.MultiPartRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talmedor.notbag.network.ApiManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfilePicRequest extends MultiPartRequest<JSONObject> {
    public UpdateProfilePicRequest(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(Method.POST, makeApiUrl(), successListener, errorListener);
    }

    /*************************
     * Setters for Request Parameters
     */
    public void setImageFile(String fullPath) {
        // Adds the file at the given path as the "image" part, which MultiPartRequest reads when
        // building the body.
        addFile("image", fullPath);
    }

    private static String makeApiUrl() {
        // Built once at construction by appending "/user/profile_picture" to
        // ApiManager.getApiDomain().
        return String.format("%s/user/profile_picture", ApiManager.getApiDomain());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        String token = ApiManager.getInstance().getToken();
        // The token header is added only when a token is set and is not empty; no language header
        // is sent.
        if (!StringUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        return headers;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException jsonException) {
            result = Response.error(new ParseError(jsonException));
        }
        return result;
    }
}
