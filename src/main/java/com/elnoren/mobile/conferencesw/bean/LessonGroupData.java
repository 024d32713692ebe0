/*
 * Three lists that relate by group id: TokenInfo.groupid, LessonGroupMember.groupId and
 * LessonGroup.groupId link each channel and each member to its group.
 */
package com.elnoren.mobile.conferencesw.bean;

import java.util.ArrayList;

/**
 * The groups of a lesson's group discussion, their channels and members.
 */
public class LessonGroupData {
    public ArrayList<TokenInfo> tokenInfos;
    public ArrayList<LessonGroupMember> groupMembers;
    public ArrayList<LessonGroup> groups;

    public ArrayList<TokenInfo> getTokenInfos() {
        return tokenInfos;
    }

    public ArrayList<LessonGroupMember> getGroupMembers() {
        return groupMembers;
    }

    public ArrayList<LessonGroup> getGroups() {
        return groups;
    }

}
