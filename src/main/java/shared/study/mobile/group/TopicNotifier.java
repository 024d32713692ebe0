package shared.study.mobile.group;

import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.Topic;

import base.app.mobile.group.TopicObservable;

/**
 * Tells the topic screens that topics changed, from the screen that changed them. Whether the
 * lists are stale or a change is on its way is kept for the screens that open next.
 */
public class TopicNotifier {

    private static final TopicNotifier INSTANCE = new TopicNotifier();

    private boolean listChanged;

    public static TopicNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyTopicChanged(Topic topic, NotifyFrom from) {
        TopicObservable.getInstance().notifyTopicUpdated(topic, from);
    }

    public void notifyTopicChanged(boolean changed, NotifyFrom from) {
        listChanged |= changed;
    }

    /**
     * A topic was added or removed: the topic lists are stale.
     */
    public void notifyChanged() {
        listChanged = true;
    }

    public void notifyLoading(boolean loading, NotifyFrom from) {
    }
}
