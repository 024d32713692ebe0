/*
 * A Parcelable with no fields. The Parcel constructor reads nothing and writeToParcel writes
 * nothing, so an object rebuilt through CREATOR carries only its type.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The course a course chat belongs to.
 */
public class ChatCourseInfo implements Parcelable {

    /**
     * Protected, so code outside the package and its subclasses gets instances through CREATOR.
     */
    protected ChatCourseInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatCourseInfo> CREATOR = new Creator<ChatCourseInfo>() {
        @Override
        public ChatCourseInfo createFromParcel(Parcel in) {
            return new ChatCourseInfo(in);
        }

        @Override
        public ChatCourseInfo[] newArray(int size) {
            return new ChatCourseInfo[size];
        }
    };
}
