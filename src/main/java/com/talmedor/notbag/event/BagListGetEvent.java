/*
 * Reports the progress of a bag list request. On success, the response from the NetworkEvent base
 * is exposed as GetBagListApi.Response.
 */
package com.talmedor.notbag.event;

import com.talmedor.notbag.network.api.GetBagListApi;
import com.talmedor.notbag.network.response.ApiResponse;

/**
 *  This event sends information about getting bag list.
 */
public class BagListGetEvent extends NetworkEvent {

    public BagListGetEvent(int status, ApiResponse response) {
        super(status, response);
    }

    public BagListGetEvent(int status) {
        super(status);
    }

    /**
     * A success response of any other type throws ClassCastException here, not at construction.
     */
    @Override
    public GetBagListApi.Response getSuccessResponse() {
        return (GetBagListApi.Response) mSuccessResponse;
    }
}
