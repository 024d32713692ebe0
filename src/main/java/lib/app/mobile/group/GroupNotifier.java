/*
 * Forwards a group change to the shared NoteViewContract instance, but only when the caller
 * reports that something changed. Callers reach the one process-wide instance through getInstance.
 */
package lib.app.mobile.group;

import com.elnoren.mobile.group.NotifyFrom;

import base.app.mobile.group.NoteViewContract;

/**
 * Tells the group screens that a group changed (e.g. its praise), from the screen that changed it.
 */
public class GroupNotifier {

    private static final GroupNotifier INSTANCE = new GroupNotifier();

    public static GroupNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyGroupChanged(boolean changed, NotifyFrom from) {
        // When changed is false, nothing is sent and observers stay as they were.
        if (changed) {
            NoteViewContract.getInstance().notifyGroupChanged(null, from);
        }
    }
}
