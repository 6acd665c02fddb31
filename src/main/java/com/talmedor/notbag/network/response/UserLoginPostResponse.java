/*
 * Holds the user fields of a login reply, read from the top level of the JSON object rather than
 * from a nested one; the constructor fills them once and the class offers only getters.
 */
package com.talmedor.notbag.network.response;

import org.json.JSONObject;

public class UserLoginPostResponse extends ApiResponse {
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

    public int getId() {
        return mId;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getEmail() {
        return mEmail;
    }

    public int getCoins() {
        return mCoins;
    }

    public String getProfileImage() {
        return mProfileImage;
    }

    public String getToken() {
        return mToken;
    }

    public UserLoginPostResponse(JSONObject response) {
        super(response);

        // Each field falls back when missing: id and coins to 0, and the strings, including the
        // token, to "". An empty token is therefore what callers see when the reply carries none.
        mId = response.optInt(KEY_ID, 0);
        mUsername = response.optString(KEY_USERNAME, "");
        mEmail = response.optString(KEY_EMAIL,"");
        mCoins = response.optInt(KEY_COINS, 0);
        mProfileImage = response.optString(KEY_PROFILE_IMAGE,"");
        mToken = response.optString(KEY_TOKEN, "");
    }
}
