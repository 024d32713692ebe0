/*
 * Gives one shared instance whose Topic overload passes a changed topic and the screen it came
 * from on to TopicObservable's shared instance.
 */
package shared.study.mobile.group;

import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.Topic;

import base.app.mobile.group.TopicObservable;

/**
 * Tells the topic screens that topics changed, from the screen that changed them.
 */
public class TopicNotifier {

    /**
     * Created once when the class loads, and callers reach it only through getInstance.
     */
    private static final TopicNotifier INSTANCE = new TopicNotifier();

    public static TopicNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyTopicChanged(Topic topic, NotifyFrom from) {
        // The topic and its source are passed through unchanged.
        TopicObservable.getInstance().notifyTopicUpdated(topic, from);
    }

    public void notifyTopicChanged(boolean changed, NotifyFrom from) {
    }

    public void notifyChanged() {
    }

    public void notifyLoading(boolean loading, NotifyFrom from) {
    }
}
