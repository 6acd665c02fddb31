/*
 * Starts the app by loading saved data, checking the screen density bucket, setting the API
 * language to English and copying the mask and print_text asset folders into the app folder.
 * Screens report visibility through activityResumed and activityPaused, and static fields keep the
 * visibility flag and the last pause time between those calls. A resume sends an app-update
 * request the first time. Later it sends one only when the app stayed paused longer than the
 * configured threshold. The request carries the last stored update timestamp and device details. A
 * successful reply's timestamp is stored for the next request.
 */
package com.talmedor.notbag.main;

import android.app.Application;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talmedor.notbag.R;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.AppUpdateApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Application class for the entire app.
 * Used a class for intializiation
 */
public class NotBagApplication extends Application {
    /**
     * Static, so one value serves every caller for the whole process.
     */
    private static boolean mActivityVisible;
    private static Date mLastPausedTime;
    /**
     * Starts true so the first resume requests an update without reading mLastPausedTime, which is
     * still null then.
     */
    private static boolean mIsFirstOpen = true;


    @Override
    public void onCreate() {
        super.onCreate();

        // Load all data
        AppManager.getInstance(this).loadSavedDataFromFiles();
        AppManager.getInstance(this).checkDeviceDpiBucket();

        ApiManager.getInstance().setLanguage("en");
        copyAssetFolder();
    }

    private void copyAssetFolder(){
        FileManager.copyFilesFromAssetsToAppFolder(this, "mask/360/");
        FileManager.copyFilesFromAssetsToAppFolder(this, "mask/540/");
        FileManager.copyFilesFromAssetsToAppFolder(this, "mask/750/");
        FileManager.copyFilesFromAssetsToAppFolder(this, "mask/1242/");
        FileManager.copyFilesFromAssetsToAppFolder(this, "mask/1440/");
        FileManager.copyFilesFromAssetsToAppFolder(this, "print_text/360/");
    }

    public void activityResumed() {
        mActivityVisible = true;
        Log.i("AppLifeCycle", "activityResumed");
        Date currentTime = new Date();

        if(NotBagApplication.mIsFirstOpen) {
            NotBagApplication.mIsFirstOpen = false;
            getUpdateFromServer();
        }
        else {
            // Depends on activityPaused having stored a time before every resume after the first.
            // Example: a pause at 10:00:00 and a resume at 10:05:30 give 330000 ms, which is 330
            // s.
            long timeDiffInMs = currentTime.getTime() - NotBagApplication.mLastPausedTime.getTime();
            // Truncates, so 1999 ms counts as 1 s.
            long timeDiffInSec = TimeUnit.MILLISECONDS.toSeconds(timeDiffInMs);

            // The comparison is strict, so a pause exactly as long as the threshold does not
            // trigger an update.
            if(timeDiffInSec > getResources().getInteger(R.integer.default_app_update_threshold_sec)) {
                getUpdateFromServer();
            }
        }
    }

    public void activityPaused() {
        mActivityVisible = false;
        Log.i("AppLifeCycle", "activityPaused");
        // Read by the next activityResumed to measure how long the app was in the background.
        NotBagApplication.mLastPausedTime = new Date();
    }

    private void getUpdateFromServer() {
        Log.i("AppLifeCycle", "appUpdate");

        AppUpdateApi.Request request = new AppUpdateApi.Request(new AppUpdateApi.Listener() {
            @Override
            public void onSuccess(AppUpdateApi.Response parsedResponse) {
                String lastUpdateTimestamp = parsedResponse.getTimestamp();
                // A missing or empty timestamp falls back to the default resource, so the stored
                // value is never left empty by a successful reply.
                if(TextUtils.isEmpty(lastUpdateTimestamp)) {
                    lastUpdateTimestamp = getResources().getString(R.string.default_last_update_timestamp);
                }
                AppManager.getInstance(NotBagApplication.this).setLastUpdateTimestamp(lastUpdateTimestamp);
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {

            }
        });

        // Sends the timestamp from the last successful reply, or whatever AppManager loaded from
        // saved data.
        String lastUpdateTimestamp = AppManager.getInstance(this).getLastAppUpdateTimestamp();
        request.setTimestamp(lastUpdateTimestamp);

        String deviceId = AppManager.getInstance(this).getDeviceId();
        request.setDeviceId(deviceId);

        request.setPlatform("Android");

        String osVersion = AppManager.getInstance(this).getOsVersion();
        request.setOsVersion(osVersion);

        String modelName = AppManager.getInstance(this).getModelName();
        request.setModel(modelName);

        // Pixel size of the display at request time, which depends on the current orientation.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        request.setScreenWidth(screenWidth);
        request.setScreenHeight(screenHeight);

        String userAgent = AppManager.getInstance(this).getUserAgent();
        request.setUserAgent(userAgent);

        String appVersion = AppManager.getInstance(this).getAppVersion();
        request.setAppVersion(appVersion);

        String appLanguage = AppManager.getInstance(this).getAppLanguage();
        request.setAppLanguage(appLanguage);

        // Sends the request through the shared NetworkManager; the outcome comes back through the
        // listener above.
        NetworkManager.getInstance(this).startRequest(request);
    }
}
