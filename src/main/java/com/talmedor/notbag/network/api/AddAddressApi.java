/*
 * Sends a POST to the user address endpoint and reports the outcome through a two-method listener.
 * Request wires Volley's success and error callbacks so that each one wraps the raw JSON in a
 * response object. That object goes to the shared response middleware first and only then to the
 * caller's listener.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiPostRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

public class AddAddressApi extends NotBagApi {
    /**
     * The URL is rebuilt from ApiManager's domain each time a Request is constructed, so a domain
     * change affects only later requests. EditAddressApi uses the same path with PUT.
     */
    public static String makeApiUrl() {
        return String.format("%s/user/address/", ApiManager.getApiDomain());
    }

    public interface Listener {
        void onSuccess(Response response);

        void onError(ApiErrorResponse response);
    }

    public static final class Request extends ApiPostRequest {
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
                            // The error body is pulled out of the Volley error as JSON, so a
                            // failure reaches the listener as an ApiErrorResponse, as in the other
                            // endpoints of this package.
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
     * Adds no fields of its own, so callers can read only what ApiResponse exposes.
     */
    public static final class Response extends ApiResponse {
        public Response(JSONObject response) {
            super(response);
        }
    }
}
