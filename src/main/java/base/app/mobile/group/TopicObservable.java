/*
 * Keeps one shared list of topic-change listeners and passes each topic update, with where it came
 * from, to every registered listener in registration order.
 */
package base.app.mobile.group;

import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.Topic;

import app.base.mobile.group.TopicChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that show topics, told when a topic changes.
 */
public class TopicObservable {

    private static final TopicObservable INSTANCE = new TopicObservable();

    private final List<TopicChangeListener> observers = new ArrayList<>();

    public static TopicObservable getInstance() {
        return INSTANCE;
    }

    public void registerObserver(TopicChangeListener observer) {
        // A listener already in the list is skipped, so registering twice still gives one call per
        // update.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(TopicChangeListener observer) {
        observers.remove(observer);
    }

    public void notifyTopicUpdated(Topic topic, NotifyFrom from) {
        // Looping over a copy lets a listener register or unregister inside its callback without a
        // ConcurrentModificationException.
        for (TopicChangeListener observer : new ArrayList<>(observers)) {
            observer.onTopicUpdated(topic, from);
        }
    }
}
