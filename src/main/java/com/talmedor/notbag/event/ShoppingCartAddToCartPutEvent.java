/*
 * Reports the progress of an add-to-cart request. On success, the response is read back typed as
 * AddToCartApi.Response.
 */
package com.talmedor.notbag.event;

import com.talmedor.notbag.network.api.AddToCartApi;
import com.talmedor.notbag.network.response.ApiResponse;

public class ShoppingCartAddToCartPutEvent extends NetworkEvent {

    public ShoppingCartAddToCartPutEvent(int status, ApiResponse response) {
        super(status, response);
    }

    public ShoppingCartAddToCartPutEvent(int status) {
        super(status);
    }

    /**
     * Gives null for waiting or failed requests, since only STATUS_SUCCESS fills the field.
     */
    @Override
    public AddToCartApi.Response getSuccessResponse() {
        return (AddToCartApi.Response) mSuccessResponse;
    }

}
