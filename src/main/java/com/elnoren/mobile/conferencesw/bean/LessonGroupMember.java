/*
 * Links a member's uid string to a group by its long groupId; setGroupId and setTaskGroupName move
 * a member to another group.
 */
package com.elnoren.mobile.conferencesw.bean;

/**
 * A member of a lesson and the group it is in.
 */
public class LessonGroupMember {
    public String uid;
    public long groupId;
    public String taskGroupName;

    public String getUid() {
        return uid;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setTaskGroupName(String taskGroupName) {
        this.taskGroupName = taskGroupName;
    }

}
