/*
 * GET request for an Instagram user's profile. The user id and access token are built straight
 * into the URL, not put in the parameter map.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;
import com.talmedor.notbag.network.ApiManager;

import org.json.JSONObject;

public class InstagramUserGetRequest extends ApiGetRequest {

    /**
     * String.format inserts each value verbatim. For user id "42" and token "abc" the URL is the
     * Instagram API domain followed by "/v1/users/42/?access_token=abc".
     */
    private static final String URL = "%s/v1/users/%s/?access_token=%s";

    public InstagramUserGetRequest(String userId,
                                    String accessToken,
                                    Response.Listener<JSONObject> successListener,
                                    Response.ErrorListener errorListener) {
        super(String.format(URL, ApiManager.getInstagramApiDomain(), userId, accessToken), successListener, errorListener);
    }

    public InstagramUserGetRequest(String userId,
                                    String accessToken,
                                   Response.Listener<JSONObject> successListener) {
        super(String.format(URL, ApiManager.getInstagramApiDomain(), userId, accessToken), successListener);
    }
}
