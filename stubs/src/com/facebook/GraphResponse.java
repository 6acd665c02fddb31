// Stand-in for Facebook's Android SDK, a sign-in service: no network, login cancels unless a test sets an account.
package com.facebook;

import org.json.JSONObject;

/**
 * Stands in for the Facebook SDK's GraphResponse: the JSON a stand-in GraphRequest answered (null
 * when there is no account or no such node) and the request for the next page of its list.
 */
public class GraphResponse {

    public enum PagingDirection {
        NEXT
    }

    private JSONObject mJSONObject;
    private GraphRequest mNextRequest;

    GraphResponse(JSONObject jsonObject, GraphRequest nextRequest) {
        mJSONObject = jsonObject;
        mNextRequest = nextRequest;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    /**
     * Null when the list answered has no further page.
     */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        // Unlike the SDK, not read from the JSON.
        return mNextRequest;
    }
}
