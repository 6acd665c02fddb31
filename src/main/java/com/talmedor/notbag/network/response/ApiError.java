/*
 * Models an error object from an API's JSON reply, holding a numeric code, a message and a type.
 * The static optFromJson helpers return null when the nested object is absent, so callers choose
 * their own fallback, and the no-argument constructor supplies placeholder values for that case.
 */
package com.talmedor.notbag.network.response;

import org.json.JSONObject;

public class ApiError {
    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_TYPE = "type";

    private static final String DEFAULT_ERROR_MESSAGE = "Unknown Error.";

    // Error code list
    public static class Code {
        public static final int USER_SNS_NOT_BOUND = 101;
        public static final int EMAIL_REGISTERED = 102;
        public static final int INVALID_ACCESS_TOKEN = 103;
        public static final int INVALID_FORMAT = 200;
        public static final int INVALID_API_PARAMETER = 201;
    }

    /**
     * Returns null when the key is absent or does not hold an object.
     */
    public static ApiError optFromJson(JSONObject jsonObject, String key) {
        JSONObject apiErrorJsonObject = jsonObject.optJSONObject(key);
        return optFromJson(apiErrorJsonObject);
    }

    public static ApiError optFromJson(JSONObject jsonObject) {
        return jsonObject != null ? new ApiError(jsonObject) : null;
    }

    private int mCode;
    private String mMessage;
    private String mType;

    /**
     * Placeholder for a response that carries no error object: code -1, with the default message
     * in both message and type.
     */
    public ApiError() {
        mCode = -1;
        mMessage = DEFAULT_ERROR_MESSAGE;
        mType = DEFAULT_ERROR_MESSAGE;
    }

    /**
     * Missing keys give code 0, the default message and an empty type, so a parsed error without a
     * code can be told apart from the placeholder's -1.
     */
    public ApiError(JSONObject jsonObject) {
        mCode = jsonObject.optInt(KEY_CODE, 0);
        mMessage = jsonObject.optString(KEY_MESSAGE, DEFAULT_ERROR_MESSAGE);
        mType = jsonObject.optString(KEY_TYPE, "");
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "ApiError{" +
                "mCode=" + mCode +
                ", mMessage='" + mMessage + '\'' +
                ", mType='" + mType + '\'' +
                '}';
    }
}
