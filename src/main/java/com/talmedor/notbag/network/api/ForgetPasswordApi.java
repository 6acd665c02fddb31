/*
 * Starts a password reset for an email address by POSTing it to the password-forget endpoint. The
 * caller builds a Request with a listener, sets the email, then submits it. The reply is parsed
 * for a "success" flag and passed to the shared response middleware before the listener, and
 * errors follow the same order.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiPostRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

public class ForgetPasswordApi extends NotBagApi {
    private static String makeApiUrl() {
        return String.format("%s/user/password/forget", ApiManager.getApiDomain());
    }

    public interface Listener {
        void onSuccess(Response response);

        void onError(ApiErrorResponse error);
    }

    public static final class Request extends ApiPostRequest {
        private static final String KEY_EMAIL = "email";

        public Request(final Listener listener) {
            super(makeApiUrl(),
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Response response = new Response(jsonObject);
                            mResponseMiddleware.onSuccessReceived(response);
                            listener.onSuccess(response);
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error body is extracted from the Volley error so that the
                            // listener always receives an ApiErrorResponse.
                            JSONObject jsonObject
                                    = ApiErrorResponse.extractJsonObjectFromErrorResponse(error);
                            ApiErrorResponse response = new ApiErrorResponse(jsonObject);
                            mResponseMiddleware.onErrorReceived(response);
                            listener.onError(response);
                        }
                    }
            );
        }


        /**
         * The address is sent under the key "email" exactly as given, with no format check or
         * trimming here.
         */
        public void setEmail(String email) {
            mParams.put(KEY_EMAIL, email);
        }
    }


    public static final class Response extends ApiResponse {
        private boolean mSuccess;
        private static final String KEY_SUCCESS = "success";

        public Response(JSONObject responseJson) {
            super(responseJson);
            // A missing "success" field yields false, so onSuccess can still receive a reply that
            // reports failure and callers should check isSuccess().
            mSuccess = responseJson.optBoolean(KEY_SUCCESS, false);
        }


        public boolean isSuccess() {
            return mSuccess;
        }
    }
}
