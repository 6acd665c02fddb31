/*
 * Parses a posted bag design reply into typed fields: ids, timestamps, owner, image, text fields,
 * flags, like count and price. Every value is read once in the constructor and exposed through
 * getters, while the base class keeps the raw JSON.
 */
package com.talmedor.notbag.network.response;

import com.talmedor.notbag.network.NetworkImage;

import org.json.JSONObject;

public class BagDesignPostResponse extends ApiResponse {
    private int id;

    private String createdAt;
    private String updatedAt;

    private int userId;
    private NetworkImage image;

    private String title;
    private String caption;
    private String bagVariationName;
    private String prefs;
    private boolean isPublished;
    private boolean isEditable;
    private int likes;
    private int price;

    /**
     * Missing keys fall back to 0, false or an empty string.
     */
    public BagDesignPostResponse(JSONObject response) {
        super(response);

        id = response.optInt("id", 0);
        // optString without a fallback gives an empty string for a missing key, so these fields
        // behave like the explicit "" fallbacks below.
        createdAt = response.optString("created_at");
        updatedAt = response.optString("updated_at");
        userId = response.optInt("user_id", 0);

        // The image is built from the "image_name" object even when that key is absent or not an
        // object, in which case NetworkImage receives null.
        JSONObject imagejson = response.optJSONObject("image_name");
        image = new NetworkImage(imagejson);

        title = response.optString("title", "");
        caption = response.optString("caption", "");
        // Same empty-string default as the timestamps, since no fallback is passed.
        bagVariationName = response.optString("bag_variation_name");
        prefs = response.optString("prefs", "");
        isPublished = response.optBoolean("is_published", false);
        isEditable = response.optBoolean("is_editable", false);
        // Likes and price are read as whole numbers.
        likes = response.optInt("likes", 0);
        price = response.optInt("price", 0);
    }

    public int getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getUserId() {
        return userId;
    }

    public NetworkImage getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public String getBagVariationName() {
        return bagVariationName;
    }

    public String getPrefs() {
        return prefs;
    }

    public boolean isPublished() {
        return isPublished;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public int getLikes() {
        return likes;
    }

    public int getPrice() {
        return price;
    }
}
