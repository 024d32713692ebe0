/*
 * A group's long id, name and student count; only stuNum has a setter.
 */
package com.elnoren.mobile.conferencesw.bean;

/**
 * One discussion group and its member count.
 */
public class LessonGroup {
    public long groupId;
    public String groupName;
    public int stuNum;

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getStuNum() {
        return stuNum;
    }

    public void setStuNum(int stuNum) {
        this.stuNum = stuNum;
    }

}
