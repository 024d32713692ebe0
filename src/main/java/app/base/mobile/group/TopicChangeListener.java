/*
 * Callbacks for topic changes: onTopicUpdated carries the changed topic, onTopicSelectChanged its
 * new checked state, and both pass NotifyFrom to name the sending screen.
 */
package app.base.mobile.group;

import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.Topic;

/**
 * Told when a topic changes (praise, counts) or is checked in a choice list, and by which screen.
 */
public interface TopicChangeListener {

    void onTopicUpdated(Topic topic, NotifyFrom from);

    void onTopicSelectChanged(boolean selected, NotifyFrom from, Topic topic);
}
