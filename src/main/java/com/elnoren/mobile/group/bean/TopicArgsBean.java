/*
 * Gathers what opening a topic screen needs. The group, the topic and the from code are fixed at
 * construction and cannot change. The reply id, class item, folder and folder list are optional
 * and set afterwards; they stay 0 or null when no setter is called.
 */
package com.elnoren.mobile.group.bean;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;

import java.util.ArrayList;

/**
 * What the topic screen is opened with: the group, the topic, where it was opened from, the reply
 * to show, the class and the folders.
 */
public class TopicArgsBean {

    private final Group group;
    private final Topic topic;
    private final int from;
    private int replyId;
    private CourseGroupClassItem courseGroupClassItem;
    private TopicFolder folder;
    private ArrayList<TopicFolder> folderlist;

    public TopicArgsBean(Group group, Topic topic, int from) {
        this.group = group;
        this.topic = topic;
        this.from = from;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public void setCourseGroupClassItem(CourseGroupClassItem courseGroupClassItem) {
        this.courseGroupClassItem = courseGroupClassItem;
    }

    public void setFolder(TopicFolder folder) {
        this.folder = folder;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through here.
     */
    public void setFolderlist(ArrayList<TopicFolder> folderlist) {
        this.folderlist = folderlist;
    }
}
