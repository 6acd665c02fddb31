/*
 * Logs the user out with a POST to /user/logout. The Request has no setters, so it adds no fields
 * of its own. Its Response adds nothing to ApiResponse. Neither callback calls the shared
 * middleware, so results reach only the listener.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiPostRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

/**
 * @desc 用户登出
 * @link POST /user/logout
 */
public class UserLogoutApi extends NotBagApi {

    public interface Listener {

        void onSuccess(Response response);
        void onError(ApiErrorResponse error);

    }

    /**
     * Only the nested types are used, so the outer class has a private constructor.
     */
    private UserLogoutApi() { }

    private static String makeApiUrl() {
        return String.format("%s/user/logout", ApiManager.getApiDomain());
    }

    public static final class Response extends ApiResponse {

        public Response(JSONObject jsonObject) {
            super(jsonObject);
        }

    }

    public static final class Request extends ApiPostRequest {

        public Request(Listener listener) {
            super(makeApiUrl(), new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Response responseObj = new Response(response);
                    // The success reply goes straight to the listener, with no middleware step.
                    listener.onSuccess(responseObj);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    JSONObject json = ApiErrorResponse.extractJsonObjectFromErrorResponse(error);
                    ApiErrorResponse response = new ApiErrorResponse(json);
                    // Errors skip the middleware, so a failed logout, even one with an invalid
                    // access token, is not posted on the event bus.
                    listener.onError(response);
                }
            });
        }
    }
}
