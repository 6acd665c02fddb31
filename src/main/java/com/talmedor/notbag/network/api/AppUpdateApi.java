/*
 * Asks the server whether the installed app must be updated, sending a GET to the app_update
 * endpoint with device, screen, app version and language details as parameters. The caller creates
 * a Request with a listener and calls whichever setters it needs before submitting; each setter
 * stores one string parameter. A successful reply is logged, parsed into a Response, passed to the
 * shared response middleware and then to the listener. Failures take the same path as an
 * ApiErrorResponse. The Response keeps either the update message and URL or a timestamp, depending
 * on the force_update flag.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.bz.BZLog;
import com.talmedor.notbag.network.request.ApiGetRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

public class AppUpdateApi extends NotBagApi {
    private AppUpdateApi() {
    }

    private static String makeApiUrl() {
        return String.format("%s/app_update", ApiManager.getApiDomain());
    }

    public interface Listener {
        void onSuccess(Response response);

        void onError(ApiErrorResponse error);
    }

    public static final class Request extends ApiGetRequest {
        private static final String KEY_USER_AGENT = "user_agent";
        /**
         * The device id travels under the key "uuid", which does not match the setter's name.
         */
        private static final String KEY_DEVICE_ID = "uuid";
        private static final String KEY_PLATFORM = "platform";
        private static final String KEY_OS_VERSION = "os_version";
        private static final String KEY_MODEL = "model";
        private static final String KEY_SCREEN_WIDTH = "screen_width";
        private static final String KEY_SCREEN_HEIGHT = "screen_height";
        private static final String KEY_APP_VERSION = "app_version";
        private static final String KEY_APP_LANG = "app_lang";
        /**
         * Response reads a field of the same name, "time_stamp", from the reply.
         */
        private static final String KEY_TIMESTAMP = "time_stamp";

        public Request(final Listener listener) {
            super(makeApiUrl(),
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The whole reply body is written to the log at info level before it
                            // is parsed.
                            BZLog.i("response = %s", response.toString());
                            Response responseObject = new Response(response);
                            mResponseMiddleware.onSuccessReceived(responseObject);
                            listener.onSuccess(responseObject);
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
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

        public void setDeviceId(String id) {
            mParams.put(KEY_DEVICE_ID, id);
        }

        public void setTimestamp(String timestamp) {
            mParams.put(KEY_TIMESTAMP, timestamp);
        }

        public void setPlatform(String platform) {
            mParams.put(KEY_PLATFORM, platform);
        }

        public void setOsVersion(String version) {
            mParams.put(KEY_OS_VERSION, version);
        }

        public void setModel(String model) {
            mParams.put(KEY_MODEL, model);
        }

        /**
         * Screen dimensions are sent as decimal strings; for example, a width of 1080 becomes
         * "1080".
         */
        public void setScreenWidth(int width) {
            mParams.put(KEY_SCREEN_WIDTH, Integer.toString(width));
        }

        public void setScreenHeight(int height) {
            mParams.put(KEY_SCREEN_HEIGHT, Integer.toString(height));
        }

        public void setUserAgent(String userAgent) {
            mParams.put(KEY_USER_AGENT, userAgent);
        }

        public void setAppVersion(String version) {
            mParams.put(KEY_APP_VERSION, version);
        }

        public void setAppLanguage(String lang) {
            mParams.put(KEY_APP_LANG, lang);
        }
    }


    public static final class Response extends ApiResponse {
        private static final String KEY_FORCE_UPDATE = "force_update";
        private static final String KEY_MESSAGE = "message";
        private static final String KEY_URL = "update_url";
        private static final String KEY_TIME_STAMP = "time_stamp";
        private static final String KEY_FILES = "files";

        private boolean mForceUpdate;
        private String mTimestamp;
        private String message;
        private String url;

        public Response(JSONObject responseJson) {
            super(responseJson);
            // If force_update is absent, the reply counts as no forced update.
            mForceUpdate = responseJson.optBoolean(KEY_FORCE_UPDATE, false);
            // Only one branch is filled. On a forced update, message and url are read and
            // mTimestamp stays null. Otherwise mTimestamp is read, and getMessage() and getUrl()
            // return null. Within the chosen branch, a missing key yields an empty string rather
            // than null.
            if (mForceUpdate) {
                message = responseJson.optString(KEY_MESSAGE, "");
                url = responseJson.optString(KEY_URL, "");
            } else {
                mTimestamp = responseJson.optString(KEY_TIME_STAMP, "");
            }
        }

        public boolean isForceUpdate() {
            return mForceUpdate;
        }

        public String getUrl() {
            return url;
        }

        public String getMessage() {
            return message;
        }

        public String getTimestamp() {
            return mTimestamp;
        }
    }
}
