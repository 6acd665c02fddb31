/*
 * Reports the progress of a shopping cart fetch. The success response from NetworkEvent is exposed
 * typed as GetShoppingCartApi.Response.
 */
package com.talmedor.notbag.event;

import com.talmedor.notbag.network.api.GetShoppingCartApi;
import com.talmedor.notbag.network.response.ApiResponse;

public class ShoppingCartGetEvent extends NetworkEvent {

        public ShoppingCartGetEvent(int status, ApiResponse response) {
                super(status, response);
        }

        public ShoppingCartGetEvent(int status) {
                super(status);
        }

        /**
         * The cast is checked only when this is called, so a wrongly typed success response fails
         * here.
         */
        @Override
        public GetShoppingCartApi.Response getSuccessResponse() {
                return (GetShoppingCartApi.Response) this.mSuccessResponse;
        }
}
