/*
 * Reports the progress of a request that deletes a wish list item. On success, the stored response
 * is typed as DeleteWishListItemApi.Response.
 */
package com.talmedor.notbag.event;

import com.talmedor.notbag.network.api.DeleteWishListItemApi;
import com.talmedor.notbag.network.response.ApiResponse;

public class WishListItemDeleteEvent extends NetworkEvent {
        public WishListItemDeleteEvent(int status, ApiResponse response) {
                super(status, response);
        }

        public WishListItemDeleteEvent(int status) {
                super(status);
        }

        /**
         * Null unless built with STATUS_SUCCESS and a response; failure details come from
         * getFailureResponse.
         */
        @Override
        public DeleteWishListItemApi.Response getSuccessResponse() {
                return (DeleteWishListItemApi.Response) mSuccessResponse;
        }
}
