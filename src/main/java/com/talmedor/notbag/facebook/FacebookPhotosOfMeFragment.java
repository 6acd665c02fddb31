package com.talmedor.notbag.facebook;

import android.os.Bundle;

/**
 * Grid of the photos the user is tagged in: the album grid on the user's own node, whose
 * "photos" edge they are.
 */
public class FacebookPhotosOfMeFragment extends FacebookAlbumContentFragment {

    public static FacebookPhotosOfMeFragment newInstance(FacebookImagePickerActivity.OnPhotoSelectListener listener) {
        FacebookPhotosOfMeFragment fragment = new FacebookPhotosOfMeFragment();
        fragment.setOnPhotoSelectListener(listener);

        Bundle bundle = new Bundle();
        // In Graph "me" names the current user, whose node takes the album id's place for the base
        // fragment.
        bundle.putString(KEY_ALBUM_ID, "me");
        fragment.setArguments(bundle);
        return fragment;
    }
}
