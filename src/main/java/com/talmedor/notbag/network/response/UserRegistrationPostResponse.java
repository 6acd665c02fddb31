/*
 * Reads only the "success" flag of a registration reply, treating a missing or non-boolean value
 * as false.
 */
package com.talmedor.notbag.network.response;

import org.json.JSONObject;

public class UserRegistrationPostResponse extends ApiResponse {
    private final static String KEY_SUCCESS = "success";
    private final static String KEY_ID = "id";
    private final static String KEY_USERNAME = "username";
    private final static String KEY_VERIF_EMAIL = "verification_email_sent";

    private boolean mSuccess;


    /**
     * Parsing happens entirely in the constructor, after the base class has seen the same object.
     */
    public UserRegistrationPostResponse(JSONObject response) {
        super(response);
        mSuccess = response.optBoolean(KEY_SUCCESS, false);

    }
}
