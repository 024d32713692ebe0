/*
 * Wraps a topic page in the server answer type: SimpleData's own fields plus the page under data.
 */
package com.elnoren.mobile.group.module;

import com.fanzhou.loader.SimpleData;

/**
 * The server's answer for a page of topics.
 */
public class TopicOffsetListData<T> extends SimpleData {

    private TopicOffsetData<T> data;

    public TopicOffsetData<T> getData() {
        return data;
    }

    public void setData(TopicOffsetData<T> data) {
        this.data = data;
    }
}
