/*
 * Reports the progress of a request to change a cart item's quantity. On success, the stored
 * response is exposed as ChangeCartItemQuantityApi.Response.
 */
package com.talmedor.notbag.event;

import com.talmedor.notbag.network.api.ChangeCartItemQuantityApi;
import com.talmedor.notbag.network.response.ApiResponse;

public class ShoppingCartChangeQuantityEvent extends NetworkEvent {

    public ShoppingCartChangeQuantityEvent(int status, ApiResponse response) {
        super(status, response);
    }

    public ShoppingCartChangeQuantityEvent(int status) {
        super(status);
    }

    /**
     * Null unless built with STATUS_SUCCESS; for error details, read getFailureResponse instead.
     */
    @Override
    public ChangeCartItemQuantityApi.Response getSuccessResponse() {
        return (ChangeCartItemQuantityApi.Response) mSuccessResponse;
    }
}
