/*
 * Keeps one shared list of GroupChangeListener observers. It tells each of them, in registration
 * order, when a group changes. notifyDataChanged reuses the same path with no group.
 */
package base.app.mobile.group;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.NotifyFrom;

import app.base.mobile.group.GroupChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that show groups, told when a group or the list of groups changes.
 */
public class NoteViewContract {

    private static final NoteViewContract INSTANCE = new NoteViewContract();

    private final List<GroupChangeListener> observers = new ArrayList<>();

    public static NoteViewContract getInstance() {
        return INSTANCE;
    }

    /**
     * The contains check keeps each observer in the list once, so it is notified once per change.
     */
    public void registerObserver(GroupChangeListener observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(GroupChangeListener observer) {
        // Removing an observer that was never registered does nothing.
        observers.remove(observer);
    }

    public void notifyGroupChanged(Group group, NotifyFrom from) {
        // Iterating over a copy lets an observer unregister itself during the call without a
        // ConcurrentModificationException.
        for (GroupChangeListener observer : new ArrayList<>(observers)) {
            observer.onGroupChanged(group, from);
        }
    }

    /**
     * The list of groups changed (a topic was deleted): no one group to pass.
     */
    public void notifyDataChanged() {
        // Listeners get a null group with TOPICLIST as the source, so they must handle null.
        notifyGroupChanged(null, NotifyFrom.TOPICLIST);
    }
}
