/*
 * Parses a social-network login reply with the same top-level keys and fallbacks as the plain
 * login reply: user id, username, email, coins, profile image and token.
 */
package com.talmedor.notbag.network.response;

import org.json.JSONObject;

public class UserSnsLoginPostResponse extends ApiResponse {
    private final static String KEY_ID = "id";
    private final static String KEY_USERNAME = "username";
    private final static String KEY_EMAIL = "email";
    private final static String KEY_COINS = "coins";
    private final static String KEY_PROFILE_IMAGE = "profile_image";
    private final static String KEY_TOKEN = "token";

    private int mId;
    private String mUsername;
    private String mEmail;
    private int mCoins;
    private String mProfileImage;
    private String mToken;

    public UserSnsLoginPostResponse(JSONObject response) {
        super(response);

        // Numbers fall back to 0 and strings to "". For example, a reply of {"token":"t"} leaves
        // id and coins at 0 and every other string empty.
        mId = response.optInt(KEY_ID, 0);
        mUsername = response.optString(KEY_USERNAME, "");
        mEmail = response.optString(KEY_EMAIL,"");
        mCoins = response.optInt(KEY_COINS, 0);
        mProfileImage = response.optString(KEY_PROFILE_IMAGE,"");
        mToken = response.optString(KEY_TOKEN, "");
    }
}
