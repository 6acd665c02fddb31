/*
 * Looks up an account by its social-network identity with a POST to /user/sns_login and returns
 * the User parsed from the reply. The caller fills the params with setSnsId, setSnsToken and
 * setSnsType after creating the Request with a listener. As in the other requests here, success
 * and error reach the shared middleware before the listener, so error codes are posted on the
 * event bus first.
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
 * @desc 以社交账号登入查找账号
 * @link POST /user/sns_login
 */
public class UserSnsLoginApi extends NotBagApi {

    /**
     * These numbers match UserRegistrationApi's constants but are separate declarations.
     */
    public static final int SNS_TYPE_FACEBOOK = 1;
    public static final int SNS_TYPE_INSTAGRAM = 2;

    public interface Listener {

        void onSuccess(Response response);
        void onError(ApiErrorResponse error);

    }

    public static String makeApiUrl() {
        return String.format("%s/user/sns_login", ApiManager.getApiDomain());
    }

    public static final class Response extends ApiResponse {

        private User mUser;

        public Response(JSONObject jsonObject) {
            super(jsonObject);
            // The User is parsed from the top-level reply object, as in UserLoginApi.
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
                    mResponseMiddleware.onSuccessReceived(responseObj);
                    // The listener receives the same Response object the middleware saw.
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

        public void setSnsId(String snsId) {
            // Keys are inline literals; sns_id, sns_token and sns_type are the field names sent.
            mParams.put("sns_id", snsId);
        }

        public void setSnsToken(String token) {
            mParams.put("sns_token", token);
        }

        public void setSnsType(int snsType) {
            // String.valueOf gives the same text as Integer.toString; for example, 1 becomes "1".
            mParams.put("sns_type", String.valueOf(snsType));
        }
    }

}
