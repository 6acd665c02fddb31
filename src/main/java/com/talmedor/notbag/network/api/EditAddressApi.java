/*
 * Updates the user's address with a PUT to the address endpoint and reports the outcome through a
 * success/error listener. The Volley callbacks wrap each reply, pass it to the shared response
 * middleware, and then to the caller.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiPutRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

public class EditAddressApi extends NotBagApi {
    public static String makeApiUrl() {
        // This is the same path as AddAddressApi, so only the PUT method tells editing apart from
        // adding. The URL is rebuilt from ApiManager's domain each time a Request is constructed.
        return String.format("%s/user/address/", ApiManager.getApiDomain());
    }

    public interface Listener {
        void onSuccess(Response response);

        void onError(ApiErrorResponse response);
    }

    public static final class Request extends ApiPutRequest {
        /**
         * This Request defines no setters of its own.
         */
        public Request(final Listener listener) {
            super(makeApiUrl(),
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Response responseObject = new Response(response);
                            mResponseMiddleware.onSuccessReceived(responseObject);
                            listener.onSuccess(responseObject);
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // The error body is extracted as JSON so that failures reach the
                            // listener as an ApiErrorResponse, not as a raw Volley error.
                            JSONObject errorResponse
                                    = ApiErrorResponse
                                    .extractJsonObjectFromErrorResponse(volleyError);
                            ApiErrorResponse response = new ApiErrorResponse(errorResponse);
                            mResponseMiddleware.onErrorReceived(response);
                            listener.onError(response);
                        }
                    }
            );
        }
    }

    /**
     * Adds nothing to ApiResponse, so only what ApiResponse exposes can be read from the reply.
     */
    public static final class Response extends ApiResponse {
        public Response(JSONObject response) {
            super(response);
        }
    }
}
