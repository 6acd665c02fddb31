/*
 * Looks up an Instagram user's profile through the Instagram API domain rather than the app's own
 * backend, and the class does not extend NotBagApi. The user id and access token are carried in
 * the URL itself, and setShouldProvideToken(false) is called on the request. Unlike the other
 * requests in this package, neither callback goes through mResponseMiddleware. Success builds a
 * Response that reads the status code from "meta" and the profile fields from "data". Any failure
 * calls onError with null.
 */
package com.talmedor.notbag.network.api;

import com.android.volley.error.VolleyError;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.request.ApiGetRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.network.response.ApiResponse;

import org.json.JSONObject;

public class GetInstagramUserApi
{
    private GetInstagramUserApi(){}

    private static String makeApiUrl(String instagramUserId,String instagramToken)
    {
        // The id goes into the path and the token into the query string, so id "123" and token
        // "abc" give "<instagram domain>/v1/users/123/?access_token=abc".
        return String.format("%s/v1/users/%s/?access_token=%s", ApiManager.getInstagramApiDomain(),instagramUserId,instagramToken);
    }

    public static final class Request extends ApiGetRequest
    {
        public Request(String igUserId,String igToken,final Listener listener)
        {
            super(makeApiUrl(igUserId,igToken), new com.android.volley.Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    final Response apiResponse = new Response(response);
                    // The success path goes straight to the listener, with no middleware call.
                    listener.onSuccess(apiResponse);
                }
            },new com.android.volley.Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError volleyError)
                {
                    // The Volley error is discarded and null is passed, so onError implementations
                    // for this API must accept a null argument and cannot read error details.
                    listener.onError(null);
                }
            });
            // This runs after super because a Java constructor must call super first; the flag is
            // set before the constructor returns, so it is in place before any caller can use the
            // request.
            this.setShouldProvideToken(false);
        }
    }

    public static final class Response extends ApiResponse
    {
        private static final String KEY_META="meta";
        private static final String KEY_DATA="data";
        private static final String KEY_PROFILE_PICTURE="profile_picture";
        private static final String KEY_ID="id";
        private static final String KEY_USERNAME="username";
        private static final String KEY_BIO="bio";
        private static final String KEY_FULL_NAME="full_name";
        private static final String KEY_WEBSITE="website";
        private static final String KEY_COUNTS="counts";
        private static final String KEY_FOLLOWS="follows";
        private static final String KEY_MEDIA="media";
        private static final String KEY_FOLLOWED_BY="followed_by";
        private static final String KEY_CODE="code";

        /**
         * This holds "meta"."code", and it stays 0 when "meta" is missing or is not an object.
         */
        private int mCode;
        private String mId;
        private String mProfilePicture;
        private String mUsername;
        private String mBio;
        private String mWebsite;
        private String mFullname;
        private int mFollowCounts;
        private int mMediaCounts;
        private int mFollowerCounts;

        public String getId(){return this.mId;}
        public String getProfilePicture(){return this.mProfilePicture;}
        public String getUsername(){return this.mUsername;}
        public int getFollowCounts(){return this.mFollowCounts;}
        public int getMediaCounts(){return this.mMediaCounts;}
        public int getFollowerCounts(){return this.mFollowerCounts;}
        public String getBio(){return this.mBio;}
        public String getWebsite(){return this.mWebsite;}
        public String getFullname(){return this.mFullname;}
        public int getCode(){return this.mCode;}

        public Response(JSONObject jsonObject)
        {
            super(jsonObject);

            JSONObject metaJsonObject=jsonObject.optJSONObject(KEY_META);
            if(metaJsonObject!=null)
            {
                // A "meta" object with no "code" also gives 0, so 0 means both "no code" and "no
                // meta".
                this.mCode=metaJsonObject.optInt(KEY_CODE, 0);
            }

            // If "data" is missing or is not an object, every string field stays null and every
            // count stays 0. If "data" is present, a missing string key becomes "" instead. So
            // null and "" tell whether "data" arrived at all.
            JSONObject dataJsonObject=jsonObject.optJSONObject(KEY_DATA);
            if(dataJsonObject!=null)
            {
                this.mId=dataJsonObject.optString(KEY_ID,"");
                this.mProfilePicture=dataJsonObject.optString(KEY_PROFILE_PICTURE,"");
                this.mUsername=dataJsonObject.optString(KEY_USERNAME,"");
                this.mBio=dataJsonObject.optString(KEY_BIO,"");
                this.mWebsite=dataJsonObject.optString(KEY_WEBSITE,"");
                this.mFullname=dataJsonObject.optString(KEY_FULL_NAME,"");

                // The counts are nested under "data"."counts". For example,
                // {"follows":5,"media":12,"followed_by":40} gives follow 5, media 12 and follower
                // 40, and any missing key, or a missing "counts", leaves that count at 0.
                JSONObject countsJsonObject=dataJsonObject.optJSONObject(KEY_COUNTS);
                if(countsJsonObject!=null)
                {
                    this.mFollowCounts=countsJsonObject.optInt(KEY_FOLLOWS,0);
                    this.mMediaCounts=countsJsonObject.optInt(KEY_MEDIA,0);
                    this.mFollowerCounts=countsJsonObject.optInt(KEY_FOLLOWED_BY,0);
                }
            }
        }
    }

    /**
     * This has the same shape as the other listeners, but here onError is always called with null.
     */
    public interface Listener
    {
        void onSuccess(Response response);
        void onError(ApiErrorResponse response);
    }
}
