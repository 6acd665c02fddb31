/*
 * Reports the progress of a wish list fetch. On success, the response is read back typed as
 * GetWishListApi.Response.
 */
package com.talmedor.notbag.event;

import com.talmedor.notbag.network.api.GetWishListApi;
import com.talmedor.notbag.network.response.ApiResponse;

/**
 * 프로필의 위시리스트 정보를 가져온다.
 */
public class WishListGetEvent extends NetworkEvent{

        /**
         * The status is stored, and both response fields stay null.
         */
        public WishListGetEvent(int state) {
                super(state);
        }

        public WishListGetEvent(int status, ApiResponse response) {
                super(status, response);
        }

        /**
         * A non-success event gives null here; check getStatus first.
         */
        @Override
        public GetWishListApi.Response getSuccessResponse() {
                return (GetWishListApi.Response) mSuccessResponse;
        }
}
