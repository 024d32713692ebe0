/*
 * Mutable holder for the item being forwarded: sourceType says which item field applies, and
 * callers read that type to choose which getter to use. Nothing here ties the type to the fields,
 * so the code that fills this object must set a matching pair and leave the rest unset.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;

/**
 * What a forward carries: its type (1 attachment, 9 chat card, 47 group or folder) and the item.
 */
public class SourceData {

    /**
     * The codes are listed in the class comment; this class does not check that the matching item
     * field is set.
     */
    private int sourceType;
    private Group group;
    private TopicFolder topicFolder;
    private Topic topic;
    private Attachment chatAttachment;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public TopicFolder getTopicFolder() {
        return topicFolder;
    }

    public void setTopicFolder(TopicFolder topicFolder) {
        this.topicFolder = topicFolder;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public Attachment getChatAttachment() {
        return chatAttachment;
    }

    public void setChatAttachment(Attachment chatAttachment) {
        this.chatAttachment = chatAttachment;
    }

}
