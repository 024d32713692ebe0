package app.base.mobile.group.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;

/**
 * Base of the group screens' fragments: just the members its subclasses use.
 */
public class GroupBaseFragment extends Fragment {

    /** Offsets of the list's visible area, in dp; subclasses set them in onAttach. */
    protected int topOffset;
    protected int bottomOffset;
    protected boolean offsetEnabled;

    public boolean isFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    /** The host's back key; true when the fragment handled it. */
    public boolean onBackPressed() {
        return false;
    }

    /** Special groups (a department's) have no group menu. */
    protected boolean isSpecialGroup(Group group) {
        return group != null && group.getDeptId() > 0;
    }

    protected boolean canManageGroup(Group group) {
        GroupAuth auth = group == null ? null : group.getGroupAuth();
        return auth != null && auth.getAddMem() == 1;
    }

    protected boolean canCreateFolder(Group group) {
        GroupAuth auth = group == null ? null : group.getGroupAuth();
        return auth != null && auth.getAddTopicFolder() == 1;
    }

    protected void showNoPermissionTip() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "No permission", Toast.LENGTH_SHORT).show();
        }
    }

    /** Hooks for the host screen; the base does nothing. */
    protected void initBatchEditView() {
    }

    protected void switchTab(int tab) {
    }

    protected void onHasNewTopics(boolean showTip) {
    }

    protected void onNoNewTopics(boolean showTip) {
    }

    protected void onIntroduceImageLongClick(String imageUrl) {
    }
}
