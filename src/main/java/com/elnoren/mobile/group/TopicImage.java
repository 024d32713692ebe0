/*
 * Parcelable with no fields, used as the element type of the topic image lists. Its Parcel
 * constructor reads nothing and writeToParcel writes nothing, so the two stay in step.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of a topic's content.
 */
public class TopicImage implements Parcelable {

    public TopicImage() {
    }

    protected TopicImage(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The createTypedArrayList calls in Topic and TopicBody call createFromParcel once for each
     * non-null list element.
     */
    public static final Creator<TopicImage> CREATOR = new Creator<TopicImage>() {
        @Override
        public TopicImage createFromParcel(Parcel in) {
            return new TopicImage(in);
        }

        @Override
        public TopicImage[] newArray(int size) {
            return new TopicImage[size];
        }
    };
}
