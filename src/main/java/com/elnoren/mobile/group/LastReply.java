/*
 * Parcelable that carries only the id of a topic's latest reply, so Topic can keep it when
 * parceled.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The last reply of a topic.
 */
public class LastReply implements Parcelable {

    private int replyId;

    public int getReplyId() {
        return replyId;
    }

    public LastReply() {
    }

    /**
     * Reads the single int that writeToParcel wrote. A LastReply that was null inside Topic comes
     * back as null, not as an object with id 0.
     */
    protected LastReply(Parcel in) {
        replyId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(replyId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Topic's Parcel constructor reaches this through readParcelable with LastReply's class
     * loader.
     */
    public static final Creator<LastReply> CREATOR = new Creator<LastReply>() {
        @Override
        public LastReply createFromParcel(Parcel in) {
            return new LastReply(in);
        }

        @Override
        public LastReply[] newArray(int size) {
            return new LastReply[size];
        }
    };
}
