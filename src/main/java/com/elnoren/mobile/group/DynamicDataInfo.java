/*
 * Read-only feed entry that exposes the topic it refers to; this class has no way to set it.
 */
package com.elnoren.mobile.group;

/**
 * A dynamic (feed) entry: the topic it is about.
 */
public class DynamicDataInfo {

    private Topic topic;

    public Topic getTopic() {
        return topic;
    }
}
