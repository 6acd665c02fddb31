/*
 * Reports the progress of a request that moves a wish list item into the cart. On success, the
 * response is read back as WishListMoveToCartApi.Response.
 */
package com.talmedor.notbag.event;

import com.talmedor.notbag.network.api.WishListMoveToCartApi;
import com.talmedor.notbag.network.response.ApiResponse;

public class WishListItemMoveToCartEvent extends NetworkEvent {
        public WishListItemMoveToCartEvent(int status, ApiResponse response) {
                super(status, response);
        }

        public WishListItemMoveToCartEvent(int status) {
                super(status);
        }

        /**
         * The cast runs on each call, so a success response of another type throws
         * ClassCastException here.
         */
        @Override
        public WishListMoveToCartApi.Response getSuccessResponse() {
                return (WishListMoveToCartApi.Response) mSuccessResponse;
        }
}
