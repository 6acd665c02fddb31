/*
 * Reports the progress of a user registration request. A successful response is read back as
 * UserRegistrationApi.Response, using the status rules in NetworkEvent.
 */
package com.talmedor.notbag.event;

import com.talmedor.notbag.network.api.UserRegistrationApi;
import com.talmedor.notbag.network.response.ApiResponse;

/**
 * Event to tell the response of user registration api.
 */
public class UserRegistrationEvent extends NetworkEvent{

    public UserRegistrationEvent(int status) {
        super(status);
    }

    /**
     * Null unless built with STATUS_SUCCESS; a success response of another type throws
     * ClassCastException here.
     */
    @Override
    public UserRegistrationApi.Response getSuccessResponse() {
        return (UserRegistrationApi.Response) mSuccessResponse;
    }

    public UserRegistrationEvent(int status, ApiResponse response) {
        super(status, response);
    }
}
