/*
 * Hands a Facebook SDK LoginResult on as an event, held in a final field set at construction.
 */
package com.talmedor.notbag.event;

import com.facebook.login.LoginResult;

public class FacebookLoginEvent{
    public final LoginResult loginResult;

    public FacebookLoginEvent(LoginResult loginResult) {
        this.loginResult = loginResult;
    }
}
