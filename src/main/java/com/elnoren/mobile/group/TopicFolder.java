/*
 * Parcelable folder of a group's topics, holding counts, update times and an optional last-topic
 * record. LastTopic is not Parcelable, so writeToParcel flattens it to its single string and the
 * Parcel constructor rebuilds it from that string. That pairing, together with the fixed field
 * order, must be kept in step whenever either method changes.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder of a group's topics: its name, topic count, last topic and update times.
 */
public class TopicFolder implements Parcelable {

    private int id;
    private String folder_uuid;
    private String name;
    private int count;
    /**
     * unReadCount has a setter but no getter here; it is still carried through parceling.
     */
    private int unReadCount;
    private long updateTime;
    private long lastUpdateTime;
    /**
     * May be null; the null is kept across parceling by writing a null string in its place.
     */
    private LastTopic lastTopic;

    public int getId() {
        return id;
    }

    public String getFolder_uuid() {
        return folder_uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public LastTopic getLastTopic() {
        return lastTopic;
    }

    /**
     * The folder's last updated topic: who updated it.
     */
    public static class LastTopic {

        /**
         * The outer class sets this private field directly when it unparcels a folder.
         */
        private String lastUpdateUid;

        public String getLastUpdateUid() {
            return lastUpdateUid;
        }
    }

    public TopicFolder() {
    }

    protected TopicFolder(Parcel in) {
        id = in.readInt();
        folder_uuid = in.readString();
        name = in.readString();
        count = in.readInt();
        unReadCount = in.readInt();
        updateTime = in.readLong();
        lastUpdateTime = in.readLong();
        // The last-topic uid is read as a plain string, since it was the last value written.
        String lastUpdateUid = in.readString();
        // A non-null uid creates a new LastTopic, and null means there was none. Example: a folder
        // whose uid is "u1" reads back a new LastTopic holding "u1". A folder with a null
        // lastTopic reads back null, and so does one whose LastTopic held a null uid, because both
        // cases write the same value.
        if (lastUpdateUid != null) {
            lastTopic = new LastTopic();
            lastTopic.lastUpdateUid = lastUpdateUid;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(folder_uuid);
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeInt(unReadCount);
        dest.writeLong(updateTime);
        dest.writeLong(lastUpdateTime);
        // Writes null both when lastTopic is missing and when its uid is null.
        dest.writeString(lastTopic == null ? null : lastTopic.lastUpdateUid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicFolder> CREATOR = new Creator<TopicFolder>() {
        @Override
        public TopicFolder createFromParcel(Parcel in) {
            return new TopicFolder(in);
        }

        @Override
        public TopicFolder[] newArray(int size) {
            return new TopicFolder[size];
        }
    };
}
