/*
 * GET request for the bag design list. Its setters add the optional keyword, page and limit
 * parameters before the request is submitted.
 */
package com.talmedor.notbag.network.request;

import com.android.volley.Response;
import com.talmedor.notbag.network.ApiManager;

import org.json.JSONObject;

public class BagDesignListGetRequest extends ApiGetRequest {

    public static final String KEY_KEYWORD = "keyword";
    public static final String KEY_PAGE = "page";
    public static final String KEY_LIMIT = "limit";

    public BagDesignListGetRequest(Response.Listener<JSONObject> successListener,
                                   Response.ErrorListener errorListener) {
        super(ApiManager.getBagDesignList(), successListener, errorListener);
    }

    public BagDesignListGetRequest(Response.Listener<JSONObject> successListener) {
        super(ApiManager.getBagDesignList(), successListener);
    }

    public void setKeyword(String keyword) {
        // The keyword is stored as given, while page and limit below are first turned into decimal
        // strings, e.g. page 2 becomes "2".
        mParams.put(KEY_KEYWORD, keyword);
    }

    public void setPage(int page) {
        mParams.put(KEY_PAGE, Integer.toString(page));
    }

    public void setLimit(int limit) {
        mParams.put(KEY_LIMIT, Integer.toString(limit));
    }
}
