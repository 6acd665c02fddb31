/*
 * POST request that registers a user at the path from ApiManager.postUserRegister. Its setters
 * fill email, username, password and social-network fields into the parameter map.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;
import com.talmedor.notbag.network.ApiManager;

import org.json.JSONObject;

public class UserRegistrationPostRequest extends ApiPostRequest {

    /**
     * Values for setSnsType; UserSnsLoginPostRequest declares the same numbers.
     */
    public static final int SNS_TYPE_FACEBOOK = 1;
    public static final int SNS_TYPE_INSTAGRAM = 2;

    public UserRegistrationPostRequest(Response.Listener<JSONObject> successListener,
                                       Response.ErrorListener errorListener) {
        super(ApiManager.postUserRegister(), successListener, errorListener);
    }

    public UserRegistrationPostRequest(Response.Listener<JSONObject> successListener) {
        super(ApiManager.postUserRegister(), successListener);
    }

    public void setEmail(String email) {
        mParams.put("email", email);
    }

    public void setUsername(String username) {
        mParams.put("username", username);
    }

    public void setPassword(String password) {
        mParams.put("password", password);
    }

    public void setSnsId(String snsId) {
        mParams.put("sns_id", snsId);
    }

    public void setSnsType(int snsType) {
        // String.valueOf turns the type into text, e.g. SNS_TYPE_INSTAGRAM becomes "2" under
        // "sns_type".
        mParams.put("sns_type", String.valueOf(snsType));
    }
}
