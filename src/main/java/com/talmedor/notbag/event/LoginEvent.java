package com.talmedor.notbag.event;

/**
 * Event to tell user need to login to use this feature.
 */
public class LoginEvent {
    /**
     * Carries no data; its arrival alone is the signal.
     */
    public LoginEvent() {

    }
}
