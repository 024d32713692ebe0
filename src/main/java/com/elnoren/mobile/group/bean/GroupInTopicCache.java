/*
 * Wraps one cached topic-list answer as a raw string, set once at construction and read back
 * unchanged.
 */
package com.elnoren.mobile.group.bean;

/**
 * A cached answer of the topic list, as it came from the server.
 */
public class GroupInTopicCache {

    private String cacheContent;

    public GroupInTopicCache(String cacheContent) {
        this.cacheContent = cacheContent;
    }

    public String getCacheContent() {
        return cacheContent;
    }
}
