// Stand-in for Facebook's Android SDK, a sign-in service: no network, login cancels unless a test sets an account.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stands in for the Facebook SDK's LoginResult: what a successful login carries.
 */
public class LoginResult {
    private AccessToken mAccessToken;

    LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
