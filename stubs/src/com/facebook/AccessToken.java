// Stand-in for Facebook's Android SDK, a sign-in service: no network, login cancels unless a test sets an account.
package com.facebook;

/**
 * Stands in for the Facebook SDK's AccessToken: the token a stand-in login hands out, and the
 * current one (null until a login succeeds, again null after LoginManager.logOut).
 */
public class AccessToken {
    private static AccessToken sCurrentAccessToken;

    private String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Unlike the SDK, nothing is persisted or broadcast.
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }
}
