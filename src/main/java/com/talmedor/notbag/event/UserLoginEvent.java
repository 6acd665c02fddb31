/*
 * Reports the progress of a user login request. On success, the response is typed as
 * UserLoginApi.Response.
 */
package com.talmedor.notbag.event;

import com.talmedor.notbag.network.api.UserLoginApi;
import com.talmedor.notbag.network.response.ApiResponse;

/**
 * Event to tell the response of user login api.
 */
public class UserLoginEvent extends NetworkEvent{
    public UserLoginEvent(int status) {
        super(status);
    }

    public UserLoginEvent(int status, ApiResponse response) {
        super(status, response);
    }

    /**
     * Returns null for waiting or failed logins, since only STATUS_SUCCESS stores the response.
     */
    @Override
    public UserLoginApi.Response getSuccessResponse() {
        return (UserLoginApi.Response) mSuccessResponse;
    }
}
