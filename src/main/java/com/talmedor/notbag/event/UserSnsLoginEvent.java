package com.talmedor.notbag.event;

import com.talmedor.notbag.network.api.UserSnsLoginApi;
import com.talmedor.notbag.network.response.ApiResponse;

public class UserSnsLoginEvent extends NetworkEvent{
    public UserSnsLoginEvent(int status) {
        super(status);
    }

    /**
     * Null for waiting or failure; a mismatched response type throws on cast.
     */
    @Override
    public UserSnsLoginApi.Response getSuccessResponse() {
        return (UserSnsLoginApi.Response) mSuccessResponse;
    }

    /**
     * Despite the parameter name, a failure status casts it to ApiErrorResponse.
     */
    public UserSnsLoginEvent(int status, ApiResponse mSuccessResponse) {
        super(status, mSuccessResponse);
    }
}
