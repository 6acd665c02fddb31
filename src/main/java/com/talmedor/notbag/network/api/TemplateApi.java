/*
 * Skeleton request that POSTs to /test/foo/bar and wraps the reply in a Response that adds nothing
 * to ApiResponse. Unlike most classes beside it, its callbacks skip the shared middleware. Errors
 * therefore reach only the listener and are not posted on the event bus.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiPostRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

public class TemplateApi extends NotBagApi {

    public interface Listener {

        void onSuccess(Response response);
        void onError(ApiErrorResponse error);

    }

    private static String makeApiUrl() {
        return String.format("%s/test/foo/bar", ApiManager.getApiDomain());
    }

    public static final class Response extends ApiResponse {

        public Response(JSONObject jsonObject) {
            // The Response holds only what ApiResponse parses; it has no fields of its own.
            super(jsonObject);
        }

    }

    public static final class Request extends ApiPostRequest {

        public Request(Listener listener) {
            super(makeApiUrl(), new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Response responseObj = new Response(response);
                    // No middleware call here, so onSuccessReceived is never run for this request.
                    listener.onSuccess(responseObj);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The server's error body is extracted from the Volley error and handed
                    // straight to the listener.
                    JSONObject json = ApiErrorResponse.extractJsonObjectFromErrorResponse(error);
                    ApiErrorResponse response = new ApiErrorResponse(json);
                    listener.onError(response);
                }
            });
        }
    }
}
