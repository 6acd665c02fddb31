/*
 * Logs a user in with email and password via a POST to /user/login and returns the User parsed
 * from the reply. The caller creates the Request with a listener, then fills the params with
 * setEmail and setPassword. Success and error are both passed to the shared middleware before the
 * listener, so a failed login's ApiError is posted on the event bus first.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.main.User;
import com.talmedor.notbag.network.request.ApiPostRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

/**
 * @desc 用户登入
 * @link POST /user/login
 */
public class UserLoginApi extends NotBagApi {

    public interface Listener {

        void onSuccess(Response response);
        void onError(ApiErrorResponse error);

    }

    /**
     * The outer class only groups the nested types, so it cannot be instantiated.
     */
    private UserLoginApi() { }

    public static String makeApiUrl() {
        return String.format("%s/user/login", ApiManager.getApiDomain());
    }

    public static final class Response extends ApiResponse {

        private User mUser;

        public Response(JSONObject jsonObject) {
            super(jsonObject);
            // The User is read from the top-level reply object, not from a nested key.
            mUser = User.optFromJson(jsonObject);
        }

        public User getUser() {
            return mUser;
        }
    }

    public static final class Request extends ApiPostRequest {

        public Request(Listener listener) {
            super(makeApiUrl(), new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Response responseObj = new Response(response);
                    // The middleware is informed before the listener gets the user.
                    mResponseMiddleware.onSuccessReceived(responseObj);
                    listener.onSuccess(responseObj);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    JSONObject json = ApiErrorResponse.extractJsonObjectFromErrorResponse(error);
                    ApiErrorResponse response = new ApiErrorResponse(json);
                    mResponseMiddleware.onErrorReceived(response);
                    listener.onError(response);
                }
            });
        }

        public void setEmail(String email) {
            // Param keys are inline literals here rather than named constants.
            mParams.put("email", email);
        }

        public void setPassword(String password) {
            // The password is placed in the params as given.
            mParams.put("password", password);
        }
    }
}
