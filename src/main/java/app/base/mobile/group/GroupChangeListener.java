/*
 * Callback for a changed group, with NotifyFrom telling listeners which screen sent the change.
 */
package app.base.mobile.group;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.NotifyFrom;

/**
 * Told when a group changes, and by which screen.
 */
public interface GroupChangeListener {

    void onGroupChanged(Group group, NotifyFrom from);
}
