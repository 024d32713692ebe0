/*
 * Holds one page of a topic list, generic in the row type T so a page of Topic and pages of other
 * row types share one shape. Besides the rows it carries the folders, the user's rights as a
 * UserAuth, a total count, paging values, a word list, an update time and the group's praise. Only
 * the rows, the folders and the rights have setters; the other values are only read here.
 */
package com.elnoren.mobile.group.module;

import com.elnoren.mobile.group.GroupPraise;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserAuth;

import java.util.List;

/**
 * A page of topics: the topics, the folders, the user's rights and the paging values.
 */
public class TopicOffsetData<T> {

    /**
     * Stays null until setList or whatever fills this object sets it, so readers must allow for
     * null.
     */
    private List<T> list;
    private List<TopicFolder> folder_list;
    private UserAuth userAuth;
    private int allCount;
    private int lastPage;
    private String lastValue;
    private List<String> segWords;
    private long update_time;
    private GroupPraise groupPraise;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public List<TopicFolder> getFolder_list() {
        return folder_list;
    }

    public void setFolder_list(List<TopicFolder> folder_list) {
        this.folder_list = folder_list;
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(UserAuth userAuth) {
        this.userAuth = userAuth;
    }

    public int getAllCount() {
        return allCount;
    }

    public int getLastPage() {
        return lastPage;
    }

    public String getLastValue() {
        return lastValue;
    }

    public List<String> getSegWords() {
        return segWords;
    }

    public long getUpdate_time() {
        return update_time;
    }

    /**
     * The user's praise of the group and its count.
     */
    public GroupPraise getGroupPraise() {
        return groupPraise;
    }
}
