/*
 * Carries the deleted Topic, set once in the constructor and read through getTopic.
 */
package base.app.mobile.topic.event;

import com.elnoren.mobile.group.Topic;

/**
 * A topic was deleted on another screen.
 */
public class TopicDeleteEvent {

    private Topic topic;

    public Topic getTopic() {
        return topic;
    }

    public TopicDeleteEvent(Topic topic) {
        this.topic = topic;
    }
}
