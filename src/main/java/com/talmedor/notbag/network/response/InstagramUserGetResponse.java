/*
 * Reads an Instagram user reply: a status code from the "meta" object, and profile fields plus
 * three counters from the "data" object and its nested "counts" object. The constructor does all
 * the parsing after the base class constructor runs. The getters and setters then only read or
 * overwrite the stored values, so a setter changes this object alone, not the JSON it came from.
 */
package com.talmedor.notbag.network.response;

import org.json.JSONObject;

public class InstagramUserGetResponse extends ApiResponse{
    private final static String KEY_META = "meta";
    private final static String KEY_CODE = "code";

    private final static String KEY_DATA = "data";
    private final static String KEY_ID = "id";
    private final static String KEY_PROFILE_PICTURE = "profile_picture";
    private final static String KEY_USERNAME = "username";
    private final static String KEY_BIO = "bio";
    private final static String KEY_FULL_NAME = "full_name";
    private final static String KEY_FOLLOW_COUNTS = "follows";
    private final static String KEY_MEDIA_COUNTS = "media";
    private final static String KEY_FOLLOWER_COUNTS = "followed_by";
    private final static String KEY_WEBSITE = "website";

    private final static String KEY_COUNTS = "counts";

    /**
     * Status code from meta.code; it stays 0 when meta is absent or when code is missing or not a
     * number.
     */
    private int mCode;

    private String mId;
    private String mProfilePicture;
    private String mUsername;
    /**
     * Filled from counts.follows, while mFollowerCounts comes from counts.followed_by.
     */
    private int mFollowCounts;
    private int mMediaCounts;
    private int mFollowerCounts;
    private String mBio;
    private String mWebsite;
    private String mFullname;

    public InstagramUserGetResponse(JSONObject response) {
        super(response);
        // Each nested object is checked for null on its own, so a reply with data but no meta
        // still fills the profile fields, and the reverse also holds.
        JSONObject meta = response.optJSONObject(KEY_META);
        if (meta != null) {
            mCode = meta.optInt(KEY_CODE, 0 );
        }
        JSONObject data = response.optJSONObject(KEY_DATA);
        if (data != null) {
            // Missing string fields become empty strings, but if data itself is absent all six
            // strings stay null, so callers must handle both cases.
            mId = data.optString(KEY_ID, "");
            mProfilePicture = data.optString(KEY_PROFILE_PICTURE, "");
            mUsername = data.optString(KEY_USERNAME, "");
            mBio = data.optString(KEY_BIO, "");
            mWebsite = data.optString(KEY_WEBSITE, "");
            mFullname = data.optString(KEY_FULL_NAME, "");
            // Counts sit one level deeper, under data.counts: for example
            // {"data":{"counts":{"media":5}}} gives media 5, with follows and followed_by left at
            // 0.
            JSONObject counts = data.optJSONObject(KEY_COUNTS);
            if (counts != null) {
                mFollowCounts = counts.optInt(KEY_FOLLOW_COUNTS, 0);
                mMediaCounts = counts.optInt(KEY_MEDIA_COUNTS, 0);
                mFollowerCounts = counts.optInt(KEY_FOLLOWER_COUNTS, 0);
            }
        }
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getProfilePicture() {
        return mProfilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        mProfilePicture = profilePicture;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public int getFollowCounts() {
        return mFollowCounts;
    }

    public void setFollowCounts(int followCounts) {
        mFollowCounts = followCounts;
    }

    public int getMediaCounts() {
        return mMediaCounts;
    }

    public void setMediaCounts(int mediaCounts) {
        mMediaCounts = mediaCounts;
    }

    public int getFollowerCounts() {
        return mFollowerCounts;
    }

    public void setFollowerCounts(int followerCounts) {
        mFollowerCounts = followerCounts;
    }

    public String getBio() {
        return mBio;
    }

    public void setBio(String bio) {
        mBio = bio;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public void setWebsite(String website) {
        mWebsite = website;
    }

    public String getFullname() {
        return mFullname;
    }

    public void setFullname(String fullname) {
        mFullname = fullname;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }
}
