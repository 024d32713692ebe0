/*
 * Group model passed between Android screens as a Parcelable. Every field has a getter, but only
 * the values the app changes in place have setters, such as join state, counts, chat id, check
 * flag and rights. The Parcel constructor and writeToParcel must handle the fields in exactly the
 * same order and with the same types, because a Parcel is read by position. GroupAuth and
 * GroupAnnouncement travel as nested parcelables, and CREATOR is the entry point Android uses to
 * rebuild a group.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group: its ids, the user's join state, counts, settings and the user's rights in it.
 */
public class Group implements Parcelable {

    private String id;
    private String bbsid;
    private String name;
    private String rankUrl;
    private String groupChatId;
    private String sinfo;
    private int stype;
    private int status_join;
    private int isCheck;
    private int mem_count;
    private int topic_Count;
    private int deptId;
    private int showPic;
    private long lastUpdateTime;
    /**
     * Starts as an empty list, so a group built with the no-argument constructor never returns
     * null here.
     */
    private List<String> introduceImgList = new ArrayList<>();
    private GroupAuth groupAuth;
    private GroupAnnouncement announcement;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBbsid() {
        return bbsid;
    }

    public String getName() {
        return name;
    }

    public String getRankUrl() {
        return rankUrl;
    }

    public String getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public String getSinfo() {
        return sinfo;
    }

    public void setSinfo(String sinfo) {
        this.sinfo = sinfo;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public int getStatus_join() {
        return status_join;
    }

    public void setStatus_join(int status_join) {
        this.status_join = status_join;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public int getMem_count() {
        return mem_count;
    }

    public void setMem_count(int mem_count) {
        this.mem_count = mem_count;
    }

    public int getTopic_Count() {
        return topic_Count;
    }

    public void setTopic_Count(int topic_Count) {
        this.topic_Count = topic_Count;
    }

    public int getDeptId() {
        return deptId;
    }

    public int getShowPic() {
        return showPic;
    }

    public void setShowPic(int showPic) {
        this.showPic = showPic;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds to it changes this group and what
     * it later parcels.
     */
    public List<String> getIntroduceImgList() {
        return introduceImgList;
    }

    public GroupAuth getGroupAuth() {
        return groupAuth;
    }

    public void setGroupAuth(GroupAuth groupAuth) {
        this.groupAuth = groupAuth;
    }

    public void setAnnouncement(GroupAnnouncement announcement) {
        this.announcement = announcement;
    }

    public void setCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * Leaves every field at its default value except introduceImgList.
     */
    public Group() {
    }

    /**
     * Reads in the same order writeToParcel writes: six strings, seven ints, one long, the string
     * list, then the two nested objects. Adding a field means putting it at the same position in
     * both methods, or every later read is shifted.
     */
    protected Group(Parcel in) {
        id = in.readString();
        bbsid = in.readString();
        name = in.readString();
        rankUrl = in.readString();
        groupChatId = in.readString();
        sinfo = in.readString();
        stype = in.readInt();
        status_join = in.readInt();
        isCheck = in.readInt();
        mem_count = in.readInt();
        topic_Count = in.readInt();
        deptId = in.readInt();
        showPic = in.readInt();
        lastUpdateTime = in.readLong();
        // A list that was null when written comes back as null, not as an empty list.
        introduceImgList = in.createStringArrayList();
        // Each nested type's class loader is passed so that readParcelable can find that type's
        // CREATOR; a nested object written as null is read back as null.
        groupAuth = in.readParcelable(GroupAuth.class.getClassLoader());
        announcement = in.readParcelable(GroupAnnouncement.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bbsid);
        dest.writeString(name);
        dest.writeString(rankUrl);
        dest.writeString(groupChatId);
        dest.writeString(sinfo);
        dest.writeInt(stype);
        dest.writeInt(status_join);
        dest.writeInt(isCheck);
        dest.writeInt(mem_count);
        dest.writeInt(topic_Count);
        dest.writeInt(deptId);
        dest.writeInt(showPic);
        dest.writeLong(lastUpdateTime);
        dest.writeStringList(introduceImgList);
        dest.writeParcelable(groupAuth, flags);
        dest.writeParcelable(announcement, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a group and newArray to make typed arrays of
     * groups.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
