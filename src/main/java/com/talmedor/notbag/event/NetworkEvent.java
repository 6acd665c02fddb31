/*
 * Base for events that report an API call: a status code plus, depending on that status, a success
 * response or an error response. Each subclass narrows getSuccessResponse by casting the stored
 * field.
 */
package com.talmedor.notbag.event;

import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

public abstract class NetworkEvent {
        public static final int STATUS_WAITING = 1;
        public static final int STATUS_SUCCESS = 2;
        public static final int STATUS_FAILURE = 3;

        protected int mStatus;
        protected ApiResponse mSuccessResponse;
        protected ApiErrorResponse mFailureResponse;

        /**
         * Only SUCCESS and FAILURE store the response; any other status, such as STATUS_WAITING,
         * drops it and leaves both fields null. Under FAILURE, a response that is not an
         * ApiErrorResponse throws ClassCastException.
         */
        public NetworkEvent(int status, ApiResponse response) {
                this.mStatus = status;
                if (status == STATUS_SUCCESS) {
                        this.mSuccessResponse = response;
                        this.mFailureResponse = null;
                } else if (status == STATUS_FAILURE){
                        this.mSuccessResponse = null;
                        this.mFailureResponse = (ApiErrorResponse) response;
                }
        }

        /**
         * Both response fields end up null, whatever the status.
         */
        public NetworkEvent(int status) {
                this.mStatus = status;
                this.mSuccessResponse = null;
        }

        public abstract ApiResponse getSuccessResponse();

        public ApiErrorResponse getFailureResponse() {
                return this.mFailureResponse;
        }

        public int getStatus() {
                return this.mStatus;
        }
}
