/*
 * Holds the id and the created, updated and deleted timestamps that the data models share, filled
 * from a server JSON object or a Parcel, or left at 0 and null. Timestamps are date4j DateTime
 * values. A JSON string that is null or empty becomes null. The string setters keep a value only
 * when it parses. The Parcel constructor must read the fields in the order writeToParcel writes
 * them: id, created, updated, deleted. Subclasses call super first in both, so their own fields
 * come after these four.
 */
package com.talmedor.notbag.main;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import hirondelle.date4j.DateTime;

import org.json.JSONObject;

/**
 * Model is the base class for the core data models of the application
 */
public class Model implements Parcelable {
    /**
     * Stays 0 when the JSON has no usable id or the object was built with the no-argument
     * constructor.
     */
    protected int mId;
    protected DateTime mCreatedAt;
    protected DateTime mUpdatedAt;
    protected DateTime mDeletedAt;

    private static final String KEY_ID = "id";
    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_UPDATED_AT = "updated_at";
    private static final String KEY_DELETED_AT = "deleted_at";

    public static DateTime optDateTimeFromJson(JSONObject jsonObject, String key) {
        // The isNull check comes first so that a JSON null yields null rather than the text "null"
        // that optString would return.
        String dateTimeStr = jsonObject.isNull(key) ? null : jsonObject.optString(key, null);
        // A missing key, a JSON null and an empty string all end here as null instead of an empty
        // DateTime.
        DateTime dateTime = !TextUtils.isEmpty(dateTimeStr) ? new DateTime(dateTimeStr) : null;

        return dateTime;
    }

    /**
     * A null object leaves every field at its Java default, which is 0 for the id and null for the
     * dates.
     */
    protected Model(JSONObject fromJsonObject) {
        if (fromJsonObject != null) {
            mId = fromJsonObject.optInt(KEY_ID);
            mCreatedAt = optDateTimeFromJson(fromJsonObject, KEY_CREATED_AT);
            mUpdatedAt = optDateTimeFromJson(fromJsonObject, KEY_UPDATED_AT);
            mDeletedAt = optDateTimeFromJson(fromJsonObject, KEY_DELETED_AT);
        }
    }

    protected Model() {
        mId = 0;
        mCreatedAt = null;
        mUpdatedAt = null;
        mDeletedAt = null;
    }

    public DateTime getUpdatedAt() {
        return mUpdatedAt;
    }

    public String getUpdatedAtStringValue() {
        // Gives 24-hour text such as "2016-03-05 14:07:09", and an empty string when the date is
        // null; the two other string getters work the same way.
        return (mUpdatedAt != null ? mUpdatedAt.format("YYYY-MM-DD hh:mm:ss") : "");
    }

    public void setUpdatedAt(DateTime updatedAt) {
        mUpdatedAt = updatedAt;
    }

    public void setUpdatedAt(String updatedAtStringValue) {
        // A string that fails the parse check clears the field to null instead of keeping the old
        // date.
        mUpdatedAt = (DateTime.isParseable(updatedAtStringValue) ? new DateTime(updatedAtStringValue) : null);
    }

    public DateTime getCreatedAt() {
        return mCreatedAt;
    }

    public String getCreatedAtStringValue() {
        return (mCreatedAt != null ? mCreatedAt.format("YYYY-MM-DD hh:mm:ss") : "");
    }

    public void setCreatedAt(DateTime createdAt) {
        mCreatedAt = createdAt;
    }

    public void setCreatedAt(String createdAtStringValue) {
        mCreatedAt = (DateTime.isParseable(createdAtStringValue) ? new DateTime(createdAtStringValue) : null);
    }

    public DateTime getDeletedAt() {
        return mDeletedAt;
    }

    public String getDeletedAtStringValue() {
        return (mDeletedAt != null ? mDeletedAt.format("YYYY-MM-DD hh:mm:ss") : "");
    }

    public void setDeletedAt(DateTime deletedAt) {
        mDeletedAt = deletedAt;
    }

    public void setDeletedAt(String deletedAtStringValue) {
        mDeletedAt = (DateTime.isParseable(deletedAtStringValue) ? new DateTime(deletedAtStringValue) : null);
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        // DateTime is written as a Serializable, and a null date goes through and comes back as
        // null.
        dest.writeSerializable(this.mCreatedAt);
        dest.writeSerializable(this.mUpdatedAt);
        dest.writeSerializable(this.mDeletedAt);
    }

    protected Model(Parcel in) {
        this.mId = in.readInt();
        this.mCreatedAt = (DateTime) in.readSerializable();
        this.mUpdatedAt = (DateTime) in.readSerializable();
        this.mDeletedAt = (DateTime) in.readSerializable();
    }
}
