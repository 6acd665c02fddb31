package com.talmedor.notbag.network.response;

import org.json.JSONObject;

/**
 * An abstract class representing an API response.
 *
 * Every response keeps the raw JSON response object it was built from.
 */
public abstract class ApiResponse {
    protected JSONObject mRawJsonResponse;

    /**
     * The raw JSON is kept as given, without copying, so later changes to it show through
     * getRawJsonResponse().
     */
    public ApiResponse(JSONObject response) {
        mRawJsonResponse = response;
    }

    public JSONObject getRawJsonResponse() {
        return mRawJsonResponse;
    }
}
