/*
 * Has no fields, so the event type alone is the message.
 */
package com.talmedor.notbag.event;

public class ShowAdvertisementEvent {

    public ShowAdvertisementEvent() {

    }
}
