/*
 * Deletes a saved bag design by sending a DELETE to the design path that ends in its id. The id is
 * fixed when the Request is built, and no further parameters are set. The reply is wrapped in a
 * Response, passed to the shared response middleware, then to the listener. Errors follow the same
 * order as ApiErrorResponse objects.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiDeleteRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

import java.util.Locale;

public class DeleteBagDesignApi extends NotBagApi {
    public static String makeApiUrl(int bagDesignId) {
        // Locale.US formats the id in ASCII digits with no separators, so id 7 gives
        // "<domain>/bag/design/7".
        return String.format(Locale.US, "%s/bag/design/%d", ApiManager.getApiDomain(), bagDesignId);
    }

    public interface Listener {
        void onSuccess(Response response);

        void onError(ApiErrorResponse error);
    }

    public static final class Request extends ApiDeleteRequest {
        public Request(int bagDesignId, final Listener listener) {
            super(makeApiUrl(bagDesignId),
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
                            // The error body is extracted as JSON so that the middleware and the
                            // listener get the same ApiErrorResponse object.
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

    public static final class Response extends ApiResponse {
        private static final String KEY_SUCCESS = "success";

        private boolean mSuccess;

        public Response(JSONObject response) {
            super(response);
            // Without a "success" field the delete is reported as unsuccessful, even when the HTTP
            // call itself completed.
            mSuccess = response.optBoolean(KEY_SUCCESS, false);
        }


        public boolean isSuccess() {
            return mSuccess;
        }
    }
}
