/*
 * Holds one activity's id, readable but with no setter here.
 */
package com.elnoren.mobile.group.bean;

/**
 * An activity.
 */
public class ActiveDetailBean {

    private int activeId;

    public int getActiveId() {
        return activeId;
    }
}
