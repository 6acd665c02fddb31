// Stand-in for Facebook's Android SDK, a sign-in service: no network, login cancels unless a test sets an account.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the Facebook SDK's GraphRequest. It never reaches the network: it answers from
 * FacebookSdk's account, in Graph's shapes, for the paths the app asks:
 * "/me" {id,name,email}; "/me/albums" {"data":[...],"paging":{...}}, paged by the "limit" and
 * "after" parameters; and "/{albumId}", or "/me" asked for its "photos" (the photos of the user),
 * {"id", "photos":{"data":[...],"paging":{...}}}, paged by the "photos.limit(n)" (and
 * ".after(c)") expansion of its fields; as in the SDK, only a top-level "paging" gives a request
 * for the next page. Photo images point at the backend stand-in: system property "notbag.api" +
 * "/fb/photo/{id}.png".
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static final int DEFAULT_LIMIT = 25;
    private static final Pattern PHOTOS_FIELD = Pattern.compile("photos((?:\\.\\w+\\([^)]*\\))*)");
    private static final Pattern MODIFIER = Pattern.compile("\\.(\\w+)\\(([^)]*)\\)");

    private AccessToken mAccessToken;
    private String mGraphPath;
    private Bundle mParameters;
    private HttpMethod mHttpMethod;
    private Callback mCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mParameters = parameters != null ? parameters : new Bundle();
        mHttpMethod = httpMethod;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, "/me", null, HttpMethod.GET);
        request.setCallback(new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
        return request;
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Answers on the main thread, as the SDK's callbacks run.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer();
                if (mCallback != null) {
                    mCallback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        // The access token is ignored: the answer comes from the set account, while the SDK sends
        // the token to Graph.
        FacebookSdk.Account account = FacebookSdk.getAccount();
        String path = mGraphPath.startsWith("/") ? mGraphPath.substring(1) : mGraphPath;
        if (account == null) {
            // With no account the JSON is null and, unlike the SDK's response, carries no error
            // object.
            return new GraphResponse(null, null);
        }
        String fields = mParameters.getString("fields", "");
        Matcher matcher = PHOTOS_FIELD.matcher(fields);
        boolean photosField = matcher.find();
        if (path.equals("me") && !photosField) {
            return new GraphResponse(json("id", account.mId, "name", account.mName, "email", account.mEmail), null);
        }
        if (path.equals("me/albums")) {
            JSONArray items = new JSONArray();
            for (String albumId : account.mAlbumNames.keySet()) {
                items.put(album(albumId, account.mAlbumNames.get(albumId), account.mAlbumPhotoIds.get(albumId)));
            }
            int limit = intParameter("limit", DEFAULT_LIMIT);
            int after = intParameter("after", 0);
            GraphRequest nextRequest = null;
            if (after + limit < items.length()) {
                Bundle parameters = new Bundle(mParameters);
                parameters.putString("after", String.valueOf(after + limit));
                nextRequest = new GraphRequest(mAccessToken, mGraphPath, parameters, mHttpMethod);
            }
            return new GraphResponse(page(items, after, limit, path), nextRequest);
        }
        List<String> photoIds = path.equals("me") ? account.mPhotosOfMeIds : account.mAlbumPhotoIds.get(path);
        if (photoIds == null) {
            return new GraphResponse(null, null);
        }
        JSONObject albumJson = json("id", path.equals("me") ? account.mId : path);
        // Graph leaves out the photos of an album that has none.
        if (photosField && !photoIds.isEmpty()) {
            int limit = DEFAULT_LIMIT;
            int after = 0;
            Matcher modifier = MODIFIER.matcher(matcher.group(1));
            while (modifier.find()) {
                if (modifier.group(1).equals("limit")) {
                    limit = Integer.parseInt(modifier.group(2));
                } else if (modifier.group(1).equals("after")) {
                    after = Integer.parseInt(modifier.group(2));
                }
            }
            JSONArray items = new JSONArray();
            for (String photoId : photoIds) {
                items.put(photo(photoId));
            }
            // The paging sits under "photos", not at the top, so, as with the SDK, the response
            // offers no request for a next page.
            put(albumJson, "photos", page(items, after, limit, path + "/photos"));
        }
        return new GraphResponse(albumJson, null);
    }

    private int intParameter(String key, int defaultValue) {
        Object value = mParameters.get(key);
        return value != null ? Integer.parseInt(String.valueOf(value)) : defaultValue;
    }

    /**
     * {"data":[items from after, at most limit],"paging":{"cursors":{...},"next":...}}; the
     * cursors are item offsets, and "next" is there only when more items follow.
     */
    private static JSONObject page(JSONArray items, int after, int limit, String path) {
        JSONArray data = new JSONArray();
        int end = Math.min(items.length(), after + limit);
        for (int i = after; i < end; i++) {
            data.put(items.opt(i));
        }
        JSONObject paging = json("cursors", json("before", String.valueOf(after), "after", String.valueOf(end)));
        if (end < items.length()) {
            put(paging, "next", "https://graph.facebook.com/v2.5/" + path + "?limit=" + limit + "&after=" + end);
        }
        return json("data", data, "paging", paging);
    }

    private static JSONObject album(String albumId, String name, List<String> photoIds) {
        // The cover is the album's first photo.
        String cover = photoIds.isEmpty() ? albumId : photoIds.get(0);
        return json("id", albumId, "name", name,
                "picture", json("data", json("is_silhouette", false, "url", photoUrl(cover))));
    }

    private static JSONObject photo(String photoId) {
        String url = photoUrl(photoId);
        JSONArray images = new JSONArray();
        images.put(json("height", 720, "width", 720, "source", url));
        images.put(json("height", 130, "width", 130, "source", url));
        return json("id", photoId, "picture", url, "images", images);
    }

    private static String photoUrl(String photoId) {
        return System.getProperty("notbag.api", "http://127.0.0.1") + "/fb/photo/" + photoId + ".png";
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(json, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
