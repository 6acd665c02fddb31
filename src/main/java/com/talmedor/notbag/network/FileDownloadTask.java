/*
 * Carries one file download job: where to fetch from, where to write, notification texts, an
 * optional progress payload, an expected size and two flags. It can be passed on either as a
 * Parcel or through Java serialization. writeToParcel and readFromParcel must list the fields in
 * the same order, because a Parcel is read back by position. The two booleans travel as ints
 * through the IntValue getters and the int setters.
 */
package com.talmedor.notbag.network;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FileDownloadTask implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Marks a size that is not known; the downloader falls back to the expected size only when it
     * differs from this value.
     */
    public static final int UNKNOWN_FILE_SIZE = -1;
    public static final String KEY_PROGRESS_OBJECT = "ProgressObject";

    private String mSourcePath;
    private String mTargetPath;
    private String mProgressNotification;
    /**
     * Kept Serializable so it can go through Parcel.writeSerializable and through Java
     * serialization alike.
     */
    private Serializable mProgressObject;
    private String mCompleteNotification;
    private String mFailNotification;

    /**
     * A new task holds 0 here, because the no-argument constructor sets nothing.
     */
    private long mExpectedFileSize;
    private boolean mRetryIfFailed;
    private boolean mSaveToQueue;

    public String getSourcePath() {
        return mSourcePath;
    }
    public void setSourcePath(String sourcePath) {
        mSourcePath = sourcePath;
    }
    public String getTargetPath() {
        return mTargetPath;
    }
    public void setTargetPath(String targetPath) {
        mTargetPath = targetPath;
    }
    public String getProgressNotification() {
        return mProgressNotification;
    }
    public void setProgressNotification(String progressNotification) {
        mProgressNotification = progressNotification;
    }
    public Serializable getProgressObject() {
        return mProgressObject;
    }
    public void setProgressObject(Serializable progressObject) {
        mProgressObject = progressObject;
    }
    public String getCompleteNotification() {
        return mCompleteNotification;
    }
    public void setCompleteNotification(String completeNotification) {
        mCompleteNotification = completeNotification;
    }
    public String getFailNotification() {
        return mFailNotification;
    }
    public void setFailNotification(String failNotification) {
        mFailNotification = failNotification;
    }
    public long getExpectedFileSize() {
        return mExpectedFileSize;
    }
    public void setExpectedFileSize(long expectedFileSize) {
        mExpectedFileSize = expectedFileSize;
    }
    public boolean isRetryIfFailed() {
        return mRetryIfFailed;
    }
    public int isRetryIfFailedIntValue() {
        return mRetryIfFailed ? 1 : 0;
    }
    public void setRetryIfFailed(boolean retryIfFailed) {
        mRetryIfFailed = retryIfFailed;
    }
    public void setRetryIfFailed(int retryIfFailed) {
        // Any non-zero value counts as true, so 2 and -1 both set the flag; this reverses
        // isRetryIfFailedIntValue when a Parcel is read.
        mRetryIfFailed = retryIfFailed != 0;
    }
    public boolean isSaveToQueue() {
        return mSaveToQueue;
    }
    public int isSaveToQueueIntValue() {
        return mSaveToQueue ? 1 : 0;
    }
    public void setSaveToQueue(boolean saveToQueue) {
        mSaveToQueue = saveToQueue;
    }
    public void setSaveToQueue(int saveToQueue) {
        mSaveToQueue = saveToQueue != 0;
    }

    public FileDownloadTask() {
    }

    /**
     * Used by CREATOR to rebuild a task from a Parcel written by writeToParcel.
     */
    public FileDownloadTask(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<FileDownloadTask> CREATOR = new Creator<FileDownloadTask>() {
        @Override
        public FileDownloadTask createFromParcel(Parcel in) {
            return new FileDownloadTask(in);
        }

        @Override
        public FileDownloadTask[] newArray(int size) {
            return new FileDownloadTask[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSourcePath);
        dest.writeString(mTargetPath);
        dest.writeString(mProgressNotification);
        // Writes the progress object through Java serialization, so everything it holds must
        // itself be Serializable or the write fails.
        dest.writeSerializable(mProgressObject);
        dest.writeString(mCompleteNotification);
        dest.writeString(mFailNotification);
        dest.writeLong(mExpectedFileSize);
        // The booleans are stored as the ints 1 or 0, and readFromParcel maps them back through
        // the int setters.
        dest.writeInt(isRetryIfFailedIntValue());
        dest.writeInt(isSaveToQueueIntValue());
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping two lines would put one field's
     * value into another or misalign every later read.
     */
    private void readFromParcel(Parcel in) {
        setSourcePath(in.readString());
        setTargetPath(in.readString());
        setProgressNotification(in.readString());
        setProgressObject(in.readSerializable());
        setCompleteNotification(in.readString());
        setFailNotification(in.readString());
        setExpectedFileSize(in.readLong());
        setRetryIfFailed(in.readInt());
        setSaveToQueue(in.readInt());
    }
}
