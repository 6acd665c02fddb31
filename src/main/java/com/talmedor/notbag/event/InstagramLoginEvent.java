/*
 * Carries an Instagram token as an event. The token is set only in the constructor.
 */
package com.talmedor.notbag.event;

public class InstagramLoginEvent {
    private String mInstagramToken;

    public InstagramLoginEvent(String token) {
        this.mInstagramToken = token;
    }

    public String getInstagramToken() {
        return mInstagramToken;
    }
}
