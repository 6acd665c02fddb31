/*
 * Keeps device information, the signed-in user and social login details in one shared instance
 * created on first request. loadSavedDataFromFiles loads the current user from a serialized file
 * in the app data folder, and setCurrentUser saves it there again. Each load, set or clear also
 * updates the token held by ApiManager, so API calls follow the login state. The last-update
 * timestamp lives in a private SharedPreferences file, while the Facebook and Instagram fields are
 * kept only in memory. checkDeviceDpiBucket passes the screen density to NetworkImage and
 * FileManager, which pick image resolutions from it.
 */
package com.talmedor.notbag.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talmedor.notbag.R;
import com.talmedor.notbag.bz.BZFile;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.NetworkImage;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.jaredrummler.android.device.DeviceName;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class AppManager {
    private static AppManager sAppManager;

    private Context mContext;

    private static final String PREFS_FILE_NAME = "common_preferences";
    private static final String PREFS_KEY_LAST_UPDATE_TIMESTAMP = "last_update_timestamp";

    /**
     * Falls back to the default_last_update_timestamp string resource when no timestamp has been
     * stored yet.
     */
    public String getLastAppUpdateTimestamp() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        String timestamp = preferences.getString(PREFS_KEY_LAST_UPDATE_TIMESTAMP,
                mContext.getResources().getString(R.string.default_last_update_timestamp));

        return timestamp;
    }

    public String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public String getAppVersion() {
        return "1.30.0652";
    }

    public String getAppLanguage() {
        String languageCode;

        if (Build.VERSION.SDK_INT >= 21) {
            // Android 5.0 (API Level 21) and above: language tag
            languageCode = Locale.getDefault().toLanguageTag();
        } else {
            // Below Android 5.0: local name
            languageCode = Locale.getDefault().toString().replaceAll("_", "-");   // In Korea, it type of "ko_kr", so change to "ko-kr"
        }

        return languageCode;
    }

    /**
     * Combines three identifiers into a UUID. The ANDROID_ID hash forms the high 64 bits, and the
     * low 64 bits hold the device-id hash shifted up 32 bits, ORed with the SIM serial hash.
     * Prefixing "" turns a null value into the text "null", so hashCode is never called on null.
     */
    public String getDeviceId() {

        final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + android.provider.Settings.Secure.getString(mContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }

    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getModelName() {
        return DeviceName.getDeviceName();
    }

    public void setLastUpdateTimestamp(String timestamp) {
        SharedPreferences preferences = mContext.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(PREFS_KEY_LAST_UPDATE_TIMESTAMP, timestamp).apply();
    }


    /**
     * Creates the instance lazily on the first call and keeps that first Context; later calls
     * return the same instance and ignore their argument.
     */
    public static AppManager getInstance(Context context) {
        if (sAppManager == null) {
            sAppManager = new AppManager(context);
        }
        return sAppManager;
    }

    private AppManager(Context context) {
        mContext = context;
    }

    /*
     * Set initial informations from saved files.
     */
    public void loadSavedDataFromFiles(){
        loadCurrentUserInfo();
    }

    /*
     * User information
     */

    public final static String FILE_USER_DATA = "user";
    /**
     * Null means logged out; isUserLoggedIn tests only this field.
     */
    private User mCurrentUser;
    private AccessToken mFacebookAccessToken;
    private String mFacebookName;
    private String mFacebookEmail;
    private String mFacebookId;
    private String mInstagramAccessToken;
    private String mInstagramName;
    private String mInstagramId;

    public boolean isUserLoggedIn() {
        return (mCurrentUser != null);
    }

    /**
     * Clears memory, the saved file and the API token together, so a later loadCurrentUserInfo
     * finds no user to restore.
     */
    public void clearCurrentUser() {
        mCurrentUser = null;
        removeCurrentUserInfo();
        ApiManager.getInstance().setToken("");
    }

    public void clearFacebookCachedUser() {
        LoginManager.getInstance().logOut();
    }

    /**
     * When the load yields null, the ApiManager token is left unchanged.
     */
    private  void loadCurrentUserInfo() {
        mCurrentUser = (User)BZFile.loadSerializableObjectFromAppDataFolder(mContext, FILE_USER_DATA);
        if (mCurrentUser != null) {
            ApiManager.getInstance().setToken(mCurrentUser.getToken());
        }
    }

    /**
     * A failed save is only logged under the FILE_USER_DATA tag; the in-memory user stays set.
     */
    private void saveCurrentUserInfo() {
        boolean success = BZFile.saveSerializableObjectToAppDataFolder(mContext, mCurrentUser, FILE_USER_DATA);
        if (!success) {
            Log.e(FILE_USER_DATA, "### Failed to save user data to: " + FILE_USER_DATA);
        }
    }

    /**
     * Deletes the file under getFilesDir directly, then also passes that same full path to
     * BZFile.deleteFileFromAppDataFolder.
     */
    private void removeCurrentUserInfo() {
        String userFilePath = mContext.getFilesDir() + "/" + FILE_USER_DATA;

        File file = new File(userFilePath);
        if (file.exists()) {
            file.delete();
        }

        BZFile.deleteFileFromAppDataFolder(mContext, userFilePath);
    }

    public AccessToken getFacebookAccessToken() {
        return mFacebookAccessToken;
    }
    public void setFacebookAccessToken(AccessToken facebookAccessToken) {
        this.mFacebookAccessToken = facebookAccessToken;
    }

    public String getFacebookName() {
        return mFacebookName;
    }
    public void setFacebookName(String mFacebookName) {
        this.mFacebookName = mFacebookName;
    }

    public String getFacebookEmail() {
        return mFacebookEmail;
    }
    public void setFacebookEmail(String mFacebookEmail) {
        this.mFacebookEmail = mFacebookEmail;
    }

    public String getFacebookId() {
        return mFacebookId;
    }
    public void setFacebookId(String mFacebookId) {
        this.mFacebookId = mFacebookId;
    }

    public User getCurrentUser() {
        return mCurrentUser;
    }

    /**
     * The user must not be null, since its token is read after saving; the file is written before
     * the API token changes.
     */
    public void setCurrentUser(User user) {
        mCurrentUser = user;
        saveCurrentUserInfo();
        ApiManager.getInstance().setToken(mCurrentUser.getToken());
    }

    public String getInstagramAccessToken() {
        return mInstagramAccessToken;
    }

    public void setInstagramAccessToken(String mInstagramAccessToken) {
        this.mInstagramAccessToken = mInstagramAccessToken;
    }

    public String getInstagramName() {
        return mInstagramName;
    }

    public void setInstagramName(String mInstagramName) {
        this.mInstagramName = mInstagramName;
    }

    public String getInstagramId() {
        return mInstagramId;
    }

    public void setInstagramId(String mInstagramId) {
        this.mInstagramId = mInstagramId;
    }

    /**
     * FileManager.setDpi decides which size subfolder FileManager's resolution paths contain, so
     * this should run before those paths are built.
     */
    public void checkDeviceDpiBucket () {
        int density = mContext.getResources().getDisplayMetrics().densityDpi;

        NetworkImage.setDpi(density);
        FileManager.setDpi(density);
    }
}
