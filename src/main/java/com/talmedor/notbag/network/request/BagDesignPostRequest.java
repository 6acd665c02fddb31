/*
 * Uploads a bag design as a multipart POST to ApiManager.postBagDesign(). Each setter adds one
 * text part or the image file part. The headers carry only the token, with no language header and
 * no option to leave the token out. The reply body is parsed into a JSONObject, and any decoding
 * or JSON failure becomes a ParseError.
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

/**
 * Create Bag Api Request
 */
public class BagDesignPostRequest extends MultiPartRequest<JSONObject> {
    /**
     * Passed as the content-type argument for every text part the setters add.
     */
    private static final String CONTENT_TYPE = "Content-Type: text/plain";

    public BagDesignPostRequest(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(Method.POST, ApiManager.postBagDesign(), successListener, errorListener);
    }

    /*************************
     * Setters for Request Parameters
     */
    public void setUserId(int userId) {
        // The id is sent as decimal text, e.g. 7 becomes "7".
        addMultipartParam("user_id", CONTENT_TYPE, Integer.toString(userId));
    }

    public void setPrefs(String prefs) {
        addMultipartParam("prefs", CONTENT_TYPE, prefs);
    }

    public void setIsPrivate(boolean isPrivate) {
        // Booleans are sent as "1" or "0", so true becomes "1"; setIsEditable below follows the
        // same rule.
        addMultipartParam("is_private", CONTENT_TYPE, isPrivate ? "1" : "0");
    }

    public void setIsEditable(boolean isEditable) {
        addMultipartParam("is_editable", CONTENT_TYPE, isEditable ? "1" : "0");
    }

    public void setTitle(String title) {
        addMultipartParam("title", CONTENT_TYPE, title);
    }

    public void setCaption(String caption) {
        addMultipartParam("caption", CONTENT_TYPE, caption);
    }

    public void setImageFile(String fullPath) {
        // Adds the file at the given path as the "image" part; MultiPartRequest reads the file
        // itself.
        addFile("image", fullPath);
    }

    /*************************
     * Override-able Functions
     */

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        String token = ApiManager.getInstance().getToken();
        // The token header is added only when a token is set and is not empty.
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
