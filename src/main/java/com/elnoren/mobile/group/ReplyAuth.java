/*
 * Parcelable with no fields: the Parcel constructor reads nothing and writeToParcel writes
 * nothing. A parceled ReplyAuth therefore keeps only whether it was present or null.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the user may do with replies.
 */
public class ReplyAuth implements Parcelable {

    public ReplyAuth() {
    }

    protected ReplyAuth(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each createFromParcel call returns a new empty instance and reads no bytes of its own.
     */
    public static final Creator<ReplyAuth> CREATOR = new Creator<ReplyAuth>() {
        @Override
        public ReplyAuth createFromParcel(Parcel in) {
            return new ReplyAuth(in);
        }

        @Override
        public ReplyAuth[] newArray(int size) {
            return new ReplyAuth[size];
        }
    };
}
