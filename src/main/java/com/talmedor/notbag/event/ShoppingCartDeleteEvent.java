/*
 * Reports the progress of a request that deletes a cart item. On success, the response is read
 * back as DeleteCartItemApi.Response.
 */
package com.talmedor.notbag.event;

import com.talmedor.notbag.network.api.DeleteCartItemApi;
import com.talmedor.notbag.network.response.ApiResponse;

public class ShoppingCartDeleteEvent extends NetworkEvent {
    public ShoppingCartDeleteEvent(int status, ApiResponse response) {
        super(status, response);
    }

    public ShoppingCartDeleteEvent(int status) {
        super(status);
    }

    /**
     * A STATUS_FAILURE event returns null here; its error sits in getFailureResponse.
     */
    @Override
    public DeleteCartItemApi.Response getSuccessResponse() {
        return (DeleteCartItemApi.Response) mSuccessResponse;
    }
}
