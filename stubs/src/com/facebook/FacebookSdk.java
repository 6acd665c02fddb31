// Stand-in for Facebook's Android SDK, a sign-in service: no network, login cancels unless a test sets an account.
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stands in for the Facebook SDK's FacebookSdk (isInitialized, sdkInitialize). It also holds the
 * Facebook account this machine stands for: none by default, so logins cancel; a test sets one
 * with setAccount, and LoginManager and GraphRequest then answer from it.
 */
public class FacebookSdk {
    private static boolean sInitialized;
    private static Account sAccount;

    public static boolean isInitialized() {
        return sInitialized;
    }

    /**
     * Only sets the flag; unlike the SDK, the context is ignored and no app id is read.
     */
    public static void sdkInitialize(Context context) {
        sInitialized = true;
    }

    /**
     * For tests: the account a login signs in to, or null for none.
     */
    public static void setAccount(Account account) {
        sAccount = account;
    }

    public static Account getAccount() {
        return sAccount;
    }

    /**
     * A Facebook user with the albums and the tagged photos ("photos of me") Graph lists for them.
     * Ids are strings, as on Facebook; each photo's image is served by the backend stand-in.
     */
    public static class Account {
        final String mId;
        final String mName;
        final String mEmail;
        final String mToken;
        final LinkedHashMap<String, String> mAlbumNames = new LinkedHashMap<>();
        final LinkedHashMap<String, List<String>> mAlbumPhotoIds = new LinkedHashMap<>();
        final ArrayList<String> mPhotosOfMeIds = new ArrayList<>();

        public Account(String id, String name, String email, String token) {
            mId = id;
            mName = name;
            mEmail = email;
            mToken = token;
        }

        public Account addAlbum(String albumId, String name, String... photoIds) {
            mAlbumNames.put(albumId, name);
            mAlbumPhotoIds.put(albumId, Arrays.asList(photoIds));
            return this;
        }

        public Account addPhotosOfMe(String... photoIds) {
            mPhotosOfMeIds.addAll(Arrays.asList(photoIds));
            return this;
        }

        public String getToken() {
            return mToken;
        }
    }
}
