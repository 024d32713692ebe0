package com.elnoren.mobile.group.module;

import com.elnoren.mobile.group.Topic;

/**
 * A cached page of topics: the same shape as a page from the server.
 */
public class TopicOffsetData2 extends TopicOffsetData<Topic> {
}
