/*
 * One process-wide instance holds a single Callback: the screen that opens a choice list sets it,
 * the list fetches it with getCallback to hand back the picks, and clear drops it. Only one
 * request can be pending, because a later setCallback replaces the earlier one.
 */
package ext.base.mobile.group.data;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;

import java.util.List;

/**
 * Hands the groups, topics and folders picked in a choice list back to the screen that asked.
 */
public class TopicSelectionManager {

    public interface Callback {
        void onSelected(List<Group> groups, List<Topic> topics, List<TopicFolder> folders, List<Group> currentGroups);
    }

    private static final TopicSelectionManager INSTANCE = new TopicSelectionManager();

    /**
     * The static instance keeps this callback, and anything it refers to, reachable until clear is
     * called.
     */
    private Callback callback;

    public static TopicSelectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Set by the screen that opens a choice list.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public void clear() {
        callback = null;
    }
}
