/*
 * Gives the app one shared networking hub: a Volley queue for API requests, a cached image loader
 * and a queue that downloads files one at a time. addFileDownloadTask rejects a source URL that is
 * already queued or running, appends the task and calls proceedNextFileDownloadTask. That method
 * starts the head of the queue on a background AsyncTask only when nothing is in flight. When the
 * download ends, onPostExecute reports the result to the single callback, removes the task and its
 * URL, and starts the next one, so the queue drains in order.
 */
package com.talmedor.notbag.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.cache.DiskLruBasedCache;
import com.android.volley.cache.SimpleImageLoader;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class NetworkManager {
    private static final String DEBUG_TAG = "NetworkManager";

    private static NetworkManager sNetworkManager;

    private Context mContext;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private NetworkManagerCallback mCallback;

    private Set<String> mDownladingUrlSet;
    private Vector<FileDownloadTask> mDownloadTaskQueue;

    /**
     * The task being downloaded; while it is non-null no other download starts, and it stays at
     * the head of the queue until it finishes.
     */
    private FileDownloadTask mDownloadingTask;

    /**
     * Keeps the application context rather than the one passed in, so the singleton does not hold
     * on to an Activity; the first caller's context is used from then on.
     */
    public static NetworkManager getInstance(Context context) {
        if (sNetworkManager != null) {
            return sNetworkManager;
        } else {
            sNetworkManager = new NetworkManager(context.getApplicationContext());
            return sNetworkManager;
        }
    }

    private NetworkManager(Context context) {
        mContext = context;
        VolleyLog.DEBUG = false;

        mRequestQueue = Volley.newRequestQueue(context);

        // Disk and memory image cache in the app's cache directory, capped at 30 × 1024 × 1024 =
        // 31,457,280 bytes on disk; PNG is lossless, so the quality of 100 does not change the
        // output.
        DiskLruBasedCache.ImageCacheParams params = new DiskLruBasedCache.ImageCacheParams(
                context.getCacheDir());
        params.compressFormat = Bitmap.CompressFormat.PNG;
        params.compressQuality = 100;
        params.diskCacheEnabled = true;
        params.diskCacheDir = context.getCacheDir();
        params.diskCacheSize = 30 * 1024 * 1024;
        params.initDiskCacheOnCreate = true;
        params.memoryCacheEnabled = true;
        mImageLoader = new SimpleImageLoader(context, params);

        // Source URLs of tasks that are queued or running. The duplicate check reads this set, so
        // it must change in step with the queue.
        mDownladingUrlSet = Collections.synchronizedSet(new HashSet<String>());
        mDownloadTaskQueue = new Vector<FileDownloadTask>();

    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public NetworkManagerCallback getCallback() {
        return mCallback;
    }

    public void setCallback(NetworkManagerCallback callback) {
        mCallback = callback;
    }

    public void startRequest(Request<?> request) {
        Log.d(DEBUG_TAG, "startRequest: " + request.getUrl() + " | " + request.getPriority());
        // Turns off Volley's response cache for this request, so each call reaches the server.
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

    /****************************************************
     * ************** File download section **************
     * *************************************************
     */
    public void addFileDownloadTask(FileDownloadTask downloadTask) {
        // Duplicates are judged by source path alone: a second task with the same URL but a
        // different target is reported as existing and is not queued.
        if (isDownloadTaskExists(downloadTask)) {
            if (mCallback != null) {
                mCallback.onDownloadTaskExisted(this, downloadTask);
            }
        } else {
            // The URL is recorded before the task is queued and started, so a repeat call right
            // away already sees it.
            mDownladingUrlSet.add(downloadTask.getSourcePath());
            mDownloadTaskQueue.add(downloadTask);
            proceedNextFileDownloadTask();
        }
    }

    private void proceedNextFileDownloadTask() {
        // Returns when a download is running or nothing waits. The head is read but not removed
        // here; onPostExecute removes it.
        if (mDownloadingTask != null || mDownloadTaskQueue.size() == 0) return;

        mDownloadingTask = mDownloadTaskQueue.get(0);
        AsyncTask<Void, Integer, Boolean> connectionTask = new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected void onPreExecute() {
                Log.d(DEBUG_TAG, "onPreExecute: " + mDownloadingTask.getSourcePath());
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                boolean isSuccess = false;

                try {
                    Log.d(DEBUG_TAG, "proceedNextFileDownloadTask: " + mDownloadingTask.getSourcePath());
                    URL url = new URL(mDownloadingTask.getSourcePath());
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setUseCaches(false);

                    final int bufferSize = 1024;
                    // Sends the request and reads the status; getContentLength returns -1 when the
                    // server gives no length.
                    connection.getResponseCode();
                    long fileSize = connection.getContentLength();
                    // fall back to the expected size when the server gives no content length
                    if (fileSize == -1 && mDownloadingTask.getExpectedFileSize() != FileDownloadTask.UNKNOWN_FILE_SIZE) {
                        fileSize = mDownloadingTask.getExpectedFileSize();
                    }
                    // For an HTTP error status this call throws, so the download counts as failed
                    // before any target file is created.
                    inputStream = connection.getInputStream();
                    File targetFile = new File(mDownloadingTask.getTargetPath());
                    targetFile.getParentFile().mkdirs();
                    targetFile.createNewFile();
                    outputStream = new FileOutputStream(targetFile);

                    byte[] buffer = new byte[bufferSize];
                    int bytesRead;
                    long total = 0L;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                        total += bytesRead;
                        // Percent of the known size: 512 KiB read of 2 MiB gives 25. The values
                        // reach onProgressUpdate, which does nothing with them.
                        int progress = (int)((float)total / fileSize * 100);
                        publishProgress(progress);
                    }
                    isSuccess = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs on the main thread. The callback fires before the URL is removed, so
                // re-adding the same task from inside the callback is reported as existing.
                if (mCallback != null) {
                    if (result) {
                        mCallback.onDownloadTaskCompleted(NetworkManager.this, mDownloadingTask);
                    } else {
                        mCallback.onDownloadTaskFailed(NetworkManager.this, mDownloadingTask);
                    }
                }
                mDownladingUrlSet.remove(mDownloadingTask.getSourcePath());
                mDownloadTaskQueue.remove(mDownloadingTask);
                // Must be cleared before the next call, because proceedNextFileDownloadTask
                // returns early while a task is set.
                mDownloadingTask = null;

                proceedNextFileDownloadTask();
            }
        };

        // The pool executor runs the work off the main thread. Still, only one download runs at a
        // time, because the next one starts from onPostExecute.
        connectionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public boolean isDownloadTaskExists(FileDownloadTask downloadTask) {
        return mDownladingUrlSet.contains(downloadTask.getSourcePath());
    }

    /****************************************************
     * ************** Parameters Handling section **************
     * *************************************************
     */
    public String encodeParams(HashMap<String, String> params) {
        // Joins pairs as key=value with "&" in HashMap iteration order and URL-encodes both sides.
        // For example, {"q":"a b"} gives "q=a+b", and an empty map gives "".
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (String key : params.keySet()) {
                if (encodedParams.length() > 0) {
                    encodedParams.append("&");
                }
                encodedParams.append(URLEncoder.encode(key, "UTF-8"));
                encodedParams.append("=");
                encodedParams.append(URLEncoder.encode(params.get(key), "UTF-8"));
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        return encodedParams.toString();
    }

    /**
     * Receives download outcomes; only one listener is held, and with none set the events are
     * dropped.
     */
    public interface NetworkManagerCallback {
        void onDownloadTaskCompleted(NetworkManager sender, FileDownloadTask task);

        void onDownloadTaskFailed(NetworkManager sender, FileDownloadTask task);

        void onDownloadTaskExisted(NetworkManager sender, FileDownloadTask task);
    }

}
