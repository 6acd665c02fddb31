/*
 * Reports the progress of a bag detail request. The success response is kept as a plain
 * ApiResponse and is read back typed as GetBagDetailApi.Response.
 */
package com.talmedor.notbag.event;

import com.talmedor.notbag.network.api.GetBagDetailApi;
import com.talmedor.notbag.network.response.ApiResponse;

/**
 * This event sends information about getting bag detail information.
 */
public class BagGetEvent extends NetworkEvent {

    public BagGetEvent(int status, ApiResponse response) {
        super(status, response);
    }

    public BagGetEvent(int status) {
        super(status);
    }

    /**
     * The cast passes null through, so waiting and failure events give null here.
     */
    @Override
    public GetBagDetailApi.Response getSuccessResponse() {
        return (GetBagDetailApi.Response) mSuccessResponse;
    }
}
