/*
 * Creates a new account with a POST to /user/register. The Request offers setters for email,
 * username and password, and for an SNS id and type; the code sets no rule on which combination
 * must be sent. The param key names live on the outer class and the nested Request writes them
 * into its params. The reply is reduced to a success flag, and both outcomes pass the shared
 * middleware before reaching the listener.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiPostRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

/**
 * @desc 用户自主注册
 * @link POST /user/register
 */
public class UserRegistrationApi extends NotBagApi {

    // Params
    private static final String KEY_EMAIL = "email";
    /**
     * These keys sit on the outer class; the nested Request can still read them because nested
     * classes see the enclosing class's private members.
     */
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_SNS_TYPE = "sns_type";
    private static final String KEY_SNS_ID = "sns_id";

    /**
     * Values for setSnsType. They equal the constants in UserSnsLoginApi but are declared
     * separately, so changing one set does not change the other.
     */
    public static final int SNS_TYPE_FACEBOOK = 1;
    public static final int SNS_TYPE_INSTAGRAM = 2;

    public interface Listener {

        void onSuccess(Response response);

        void onError(ApiErrorResponse error);

    }

    public static String makeApiUrl() {
        return String.format("%s/user/register", ApiManager.getApiDomain());
    }

    public static final class Response extends ApiResponse {

        private static final String KEY_SUCCESS = "success";

        private boolean mSuccess;

        public Response(JSONObject jsonObject) {
            super(jsonObject);

            // A missing or non-boolean success value reads as false, so callers see a failed
            // registration.
            mSuccess = jsonObject.optBoolean(KEY_SUCCESS, false);

        }

        public boolean isSuccess() {
            return mSuccess;
        }
    }

    public static final class Request extends ApiPostRequest {

        public Request(Listener listener) {
            super(makeApiUrl(), new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Response responseObj = new Response(response);
                    // The middleware runs before the listener on both paths.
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
            mParams.put(KEY_EMAIL, email);
        }

        public void setUsername(String username) {
            // The username is stored as given, without checks.
            mParams.put(KEY_USERNAME, username);
        }

        public void setPassword(String password) {
            mParams.put(KEY_PASSWORD, password);
        }

        public void setSnsId(String snsId) {
            // The SNS id is sent as text under sns_id.
            mParams.put(KEY_SNS_ID, snsId);
        }

        public void setSnsType(int snsType) {
            // The int is converted to text; for example, SNS_TYPE_INSTAGRAM is sent as "2".
            mParams.put(KEY_SNS_TYPE, Integer.toString(snsType));
        }
    }
}
