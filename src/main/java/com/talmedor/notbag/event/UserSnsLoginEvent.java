/*
 * Reports the progress of an SNS login request. The success response is exposed as
 * UserSnsLoginApi.Response through the NetworkEvent base.
 */
package com.talmedor.notbag.event;

import com.talmedor.notbag.network.api.UserSnsLoginApi;
import com.talmedor.notbag.network.response.ApiResponse;

public class UserSnsLoginEvent extends NetworkEvent{
    public UserSnsLoginEvent(int status) {
        super(status);
    }

    /**
     * Gives null for waiting or failure events, because the base class stores the response only on
     * STATUS_SUCCESS.
     */
    @Override
    public UserSnsLoginApi.Response getSuccessResponse() {
        return (UserSnsLoginApi.Response) mSuccessResponse;
    }

    /**
     * A failure status casts the response to ApiErrorResponse.
     */
    public UserSnsLoginEvent(int status, ApiResponse response) {
        super(status, response);
    }
}
