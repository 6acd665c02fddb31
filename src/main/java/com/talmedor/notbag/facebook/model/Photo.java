package com.talmedor.notbag.facebook.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Facebook photo as Graph lists it with fields id,picture,images: a thumbnail url (picture)
 * and the same photo in several sizes (images). Facebook ids are strings, so this does not
 * extend Model and its int id.
 */
public class Photo {
    private static final String KEY_PICTURE = "picture";
    private static final String KEY_IMAGES = "images";

    public static Photo optFromJson(JSONObject json) {
        return json != null ? new Photo(json) : null;
    }

    public static ArrayList<Photo> optArrayListFromJson(JSONObject json, String key) {
        // The json must not be null; a missing key or a non-array value gives null.
        return optArrayListFromJson(json.optJSONArray(key));
    }

    /**
     * A null array yields null; an element that is not a JSON object yields a null entry.
     */
    public static ArrayList<Photo> optArrayListFromJson(JSONArray jsonArray) {
        ArrayList<Photo> photos = null;
        if (jsonArray != null) {
            photos = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                photos.add(optFromJson(jsonArray.optJSONObject(i)));
            }
        }
        return photos;
    }

    private String mPicture;
    private ArrayList<Image> mImages = new ArrayList<>();

    public Photo(JSONObject json) {
        // The thumbnail url; when missing it is an empty string.
        mPicture = json.optString(KEY_PICTURE, "");
        JSONArray imagesJson = json.optJSONArray(KEY_IMAGES);
        if (imagesJson != null) {
            for (int i = 0; i < imagesJson.length(); i++) {
                JSONObject imageJson = imagesJson.optJSONObject(i);
                // Non-object entries are skipped, so mImages never holds null.
                if (imageJson != null) {
                    mImages.add(new Image(imageJson));
                }
            }
        }
    }

    public String getPicture() {
        return mPicture;
    }

    /**
     * The image with the most pixels, or null when Graph sent none.
     */
    public Image getLargestImage() {
        Image largest = null;
        for (Image image : mImages) {
            // Compares area, e.g. 720x960 (691200) beats 960x540 (518400); on a tie the image
            // listed first is kept.
            if (largest == null || image.getWidth() * image.getHeight() > largest.getWidth() * largest.getHeight()) {
                largest = image;
            }
        }
        return largest;
    }

    /**
     * One size of the photo: its url and pixel size.
     */
    public static class Image {
        private String mSource;
        private int mWidth;
        private int mHeight;

        public Image(JSONObject json) {
            mSource = json.optString("source", "");
            // A missing size reads as 0, so such an image ranks below any image with a size.
            mWidth = json.optInt("width");
            mHeight = json.optInt("height");
        }

        public String getSource() {
            return mSource;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
