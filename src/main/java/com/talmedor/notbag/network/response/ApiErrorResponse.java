/*
 * Turns a failed network call into an error response. The raw body is decoded as UTF-8 JSON, and
 * its "error" object becomes an ApiError; a placeholder error is used when that object is absent.
 */
package com.talmedor.notbag.network.response;

import com.android.volley.error.VolleyError;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiErrorResponse extends ApiResponse {
    private static final String KEY_ERROR = "error";

    /**
     * A missing network response, undecodable bytes or invalid JSON each yield an empty object, so
     * callers never receive null.
     */
    public static JSONObject extractJsonObjectFromErrorResponse(VolleyError error) {
        JSONObject jsonObject;

        try {
            String jsonResponseString = new String(error.networkResponse.data, "utf-8");
            jsonObject = new JSONObject(jsonResponseString);
        } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    private ApiError mApiError;

    public ApiErrorResponse(JSONObject jsonObject) {
        super(jsonObject);

        mApiError = ApiError.optFromJson(jsonObject, KEY_ERROR);

        if (mApiError == null) {
            mApiError = new ApiError();
        }
    }

    public ApiError getApiError() {
        return mApiError;
    }

    @Override
    public String toString() {
        return "ApiErrorResponse{" +
                "mApiError=" + mApiError +
                '}';
    }
}
