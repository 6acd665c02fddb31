/*
 * POST request that logs a user in through a social network at the path from
 * ApiManager.postUserSnsLogin. It sends the network's user id, token and type as parameters.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;
import com.talmedor.notbag.network.ApiManager;

import org.json.JSONObject;

public class UserSnsLoginPostRequest extends ApiPostRequest {

    public static final int SNS_TYPE_FACEBOOK = 1;
    public static final int SNS_TYPE_INSTAGRAM = 2;

    public UserSnsLoginPostRequest(Response.Listener<JSONObject> successListener,
                                   Response.ErrorListener errorListener) {
        super(ApiManager.postUserSnsLogin(), successListener, errorListener);
    }

    public UserSnsLoginPostRequest(Response.Listener<JSONObject> successListener) {
        super(ApiManager.postUserSnsLogin(), successListener);
    }

    public void setSnsId(String snsId) {
        mParams.put("sns_id", snsId);
    }

    public void setSnsToken(String token) {
        mParams.put("sns_token", token);
    }

    public void setSnsType(int snsType) {
        // E.g. setSnsType(SNS_TYPE_FACEBOOK) stores "1" under "sns_type"; the id and token are
        // stored as given.
        mParams.put("sns_type", String.valueOf(snsType));
    }
}
