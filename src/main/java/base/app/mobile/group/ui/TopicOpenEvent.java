/*
 * Carries the topic and the load flag from the poster to the topic list; both are fixed by the
 * constructor.
 */
package base.app.mobile.group.ui;

import com.elnoren.mobile.group.Topic;

/**
 * Asks the topic list to open a topic, loading its detail first when load is set.
 */
public class TopicOpenEvent {

    private boolean load;
    private Topic topic;

    public boolean isLoad() {
        return load;
    }

    public Topic getTopic() {
        return topic;
    }

    public TopicOpenEvent(Topic topic, boolean load) {
        this.topic = topic;
        this.load = load;
    }
}
