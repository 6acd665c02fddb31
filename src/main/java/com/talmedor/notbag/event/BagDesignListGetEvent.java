/*
 * Reports the progress of a request for the bag design list. When the request succeeds, it also
 * carries the response, read back as GetBagDesignListApi.Response through the shared NetworkEvent
 * status logic.
 */
package com.talmedor.notbag.event;

import com.talmedor.notbag.network.api.GetBagDesignListApi;
import com.talmedor.notbag.network.response.ApiResponse;

/**
 * This event sends information about getting bag design list
 */
public class BagDesignListGetEvent extends NetworkEvent {

    public BagDesignListGetEvent(int status, ApiResponse response) {
        super(status, response);
    }

    public BagDesignListGetEvent(int status) {
        super(status);
    }

    /**
     * Returns null unless the event was built with STATUS_SUCCESS and a response.
     */
    @Override
    public GetBagDesignListApi.Response getSuccessResponse() {
        return (GetBagDesignListApi.Response) mSuccessResponse;
    }
}
