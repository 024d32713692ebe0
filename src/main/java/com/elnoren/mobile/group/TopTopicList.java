/*
 * Generic page wrapper: the caller chooses the element type T, and one userAuth covers the whole
 * page rather than each item. list has no default value, so getList returns null until it is set.
 */
package com.elnoren.mobile.group;

import java.util.List;

/**
 * A page of pinned topics with the user's rights.
 */
public class TopTopicList<T> {

    private List<T> list;
    private UserAuth userAuth;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }
}
