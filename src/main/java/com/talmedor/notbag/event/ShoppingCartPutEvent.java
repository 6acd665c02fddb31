/*
 * Typed network event for a cart PUT call. It passes the status and response on to NetworkEvent
 * and exposes the stored success response as a ShoppingCartPutResponse.
 */
package com.talmedor.notbag.event;

import com.talmedor.notbag.network.response.ApiResponse;
import com.talmedor.notbag.network.response.ShoppingCartPutResponse;

public class ShoppingCartPutEvent extends NetworkEvent {

    public ShoppingCartPutEvent(int networkStatus, ApiResponse response) {
        super(networkStatus, response);
    }

    protected ShoppingCartPutEvent(int networkStatus) {
        super(networkStatus);
    }

    @Override
    public ShoppingCartPutResponse getSuccessResponse() {
        // Unchecked cast: a success response of any other ApiResponse type throws
        // ClassCastException here.
        return (ShoppingCartPutResponse) mSuccessResponse;
    }
}
