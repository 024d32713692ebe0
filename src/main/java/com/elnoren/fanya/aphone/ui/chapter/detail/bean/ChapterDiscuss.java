/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so every unparceled copy is a fresh empty object.
 */
package com.elnoren.fanya.aphone.ui.chapter.detail.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The chapter discussion a group topic list was opened for.
 */
public class ChapterDiscuss implements Parcelable {

    protected ChapterDiscuss(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android uses to rebuild this object from a Parcel.
     */
    public static final Creator<ChapterDiscuss> CREATOR = new Creator<ChapterDiscuss>() {
        @Override
        public ChapterDiscuss createFromParcel(Parcel in) {
            return new ChapterDiscuss(in);
        }

        @Override
        public ChapterDiscuss[] newArray(int size) {
            return new ChapterDiscuss[size];
        }
    };
}
