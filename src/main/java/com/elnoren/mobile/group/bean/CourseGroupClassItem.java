/*
 * Holds a single int rule and crosses between components as a Parcelable, whose parcel is just
 * that one int.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The class a course group's list is narrowed to, and its rule.
 */
public class CourseGroupClassItem implements Parcelable {

    private int rule;

    public int getRule() {
        return rule;
    }

    /**
     * The only constructor reads from a parcel, so in this code an item comes into being only
     * through CREATOR.
     */
    protected CourseGroupClassItem(Parcel in) {
        rule = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rule);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; createFromParcel passes the parcel straight to the protected
     * constructor, and newArray gives an empty array of the asked size.
     */
    public static final Creator<CourseGroupClassItem> CREATOR = new Creator<CourseGroupClassItem>() {
        @Override
        public CourseGroupClassItem createFromParcel(Parcel in) {
            return new CourseGroupClassItem(in);
        }

        @Override
        public CourseGroupClassItem[] newArray(int size) {
            return new CourseGroupClassItem[size];
        }
    };
}
