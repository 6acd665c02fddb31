/*
 * Holds a designer's user id, username and verified flag read from JSON, and carries them through
 * a Parcel in the same order they are read back.
 */
package com.talmedor.notbag.bag;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DesignedBy implements Parcelable {
    private int userId;
    private String username;
    private boolean isVerifiedDesigner;

    public DesignedBy(JSONObject jsonObject) {
        // A null object leaves the field defaults: id 0, username null, not verified. A present
        // object gives 0, "" and false for missing keys.
        if (jsonObject != null) {
            userId = jsonObject.optInt("id", 0);
            username = jsonObject.optString("username", "");
            isVerifiedDesigner = jsonObject.optBoolean("is_verified_designer", false);
        }
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isVerifiedDesigner() {
        return isVerifiedDesigner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeString(this.username);
        // The flag is stored as byte 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(isVerifiedDesigner ? (byte) 1 : (byte) 0);
    }

    protected DesignedBy(Parcel in) {
        this.userId = in.readInt();
        this.username = in.readString();
        this.isVerifiedDesigner = in.readByte() != 0;
    }

    public static final Creator<DesignedBy> CREATOR = new Creator<DesignedBy>() {
        public DesignedBy createFromParcel(Parcel source) {
            return new DesignedBy(source);
        }

        public DesignedBy[] newArray(int size) {
            return new DesignedBy[size];
        }
    };
}
