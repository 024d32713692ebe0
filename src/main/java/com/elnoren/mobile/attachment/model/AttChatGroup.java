/*
 * Holds a group's id, name and list of picture strings and moves them through Android parcels.
 * CREATOR calls the Parcel constructor, which reads the fields back in the order writeToParcel
 * wrote them.
 */
package com.elnoren.mobile.attachment.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A chat-group card attachment.
 */
public class AttChatGroup implements Parcelable {

    private String groupId;
    private String groupName;
    private ArrayList<String> listPic;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setListPic(ArrayList<String> listPic) {
        this.listPic = listPic;
    }

    public AttChatGroup() {
    }

    /**
     * The read order must match writeToParcel: id, name, then list. Swapping the first two reads
     * would exchange the group's id and name.
     */
    protected AttChatGroup(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        // If writeStringList was given a null list, createStringArrayList gives back null, not an
        // empty list.
        listPic = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeStringList(listPic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttChatGroup> CREATOR = new Creator<AttChatGroup>() {
        @Override
        public AttChatGroup createFromParcel(Parcel in) {
            return new AttChatGroup(in);
        }

        @Override
        public AttChatGroup[] newArray(int size) {
            return new AttChatGroup[size];
        }
    };
}
