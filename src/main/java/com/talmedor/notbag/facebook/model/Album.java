package com.talmedor.notbag.facebook.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Facebook album as Graph's /me/albums lists it: id, name and cover picture. Facebook ids are
 * strings, so this does not extend Model and its int id.
 */
public class Album {
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PICTURE = "picture";

    public static Album optFromJson(JSONObject json) {
        // A null object gives null, so missing entries pass through instead of throwing.
        return json != null ? new Album(json) : null;
    }

    public static ArrayList<Album> optArrayListFromJson(JSONObject json, String key) {
        // The json must not be null; a missing key or a non-array value gives null.
        return optArrayListFromJson(json.optJSONArray(key));
    }

    /**
     * A null array yields null; an element that is not a JSON object yields a null entry.
     */
    public static ArrayList<Album> optArrayListFromJson(JSONArray jsonArray) {
        ArrayList<Album> albums = null;
        if (jsonArray != null) {
            albums = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                albums.add(optFromJson(jsonArray.optJSONObject(i)));
            }
        }
        return albums;
    }

    private String mId;
    private String mName;
    private Picture mPicture;

    public Album(JSONObject json) {
        // Missing fields become empty strings, never null.
        mId = json.optString(KEY_ID, "");
        mName = json.optString(KEY_NAME, "");
        // Graph nests the cover as picture.data.url.
        JSONObject pictureJson = json.optJSONObject(KEY_PICTURE);
        // A Picture always exists; with no picture or no data it holds an empty url.
        mPicture = new Picture(pictureJson != null ? pictureJson.optJSONObject("data") : null);
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public Picture getPicture() {
        return mPicture;
    }

    /**
     * The album's cover; a missing picture gives an empty url.
     */
    public static class Picture {
        private String mUrl = "";

        public Picture(JSONObject json) {
            if (json != null) {
                // optString with a default gives "" when url is absent.
                mUrl = json.optString("url", "");
            }
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
