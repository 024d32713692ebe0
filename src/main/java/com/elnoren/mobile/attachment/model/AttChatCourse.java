/*
 * Carries one int type across Android parcels. The Parcel constructor reads it and writeToParcel
 * writes it, so CREATOR rebuilds an object with the same type.
 */
package com.elnoren.mobile.attachment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A course chat attachment.
 */
public class AttChatCourse implements Parcelable {

    private int type;

    public int getType() {
        return type;
    }

    public AttChatCourse() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; here that is just the one int.
     */
    protected AttChatCourse(Parcel in) {
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttChatCourse> CREATOR = new Creator<AttChatCourse>() {
        @Override
        public AttChatCourse createFromParcel(Parcel in) {
            return new AttChatCourse(in);
        }

        @Override
        public AttChatCourse[] newArray(int size) {
            return new AttChatCourse[size];
        }
    };
}
