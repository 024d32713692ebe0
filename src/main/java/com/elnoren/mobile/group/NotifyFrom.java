/*
 * The constants carry no data, so a listener can compare them with == or switch on them.
 */
package com.elnoren.mobile.group;

/**
 * Which screen a group or topic change comes from, so a listener can skip its own changes.
 */
public enum NotifyFrom {
    GROUPINFO,
    TOPICBODY,
    TOPICLIST
}
