/*
 * Holds the ids for a help call; after construction only puid can change, through setPuid.
 */
package com.elnoren.mobile.conferencesw.bean;

/**
 * A group's call for the teacher's help: the activity, the group and the comma-separated puids asking.
 */
public class HelpMessage {
    public String activityId;
    public String groupId;
    public String puid;

    public HelpMessage(String activityId, String groupId, String puid) {
        this.activityId = activityId;
        this.groupId = groupId;
        this.puid = puid;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPuid() {
        return puid;
    }

    /**
     * Replaces the whole comma-separated list, so adding one puid means passing the joined string.
     */
    public void setPuid(String puid) {
        this.puid = puid;
    }
}
