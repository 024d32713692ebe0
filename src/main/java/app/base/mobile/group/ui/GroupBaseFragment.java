/*
 * Gives group fragments shared helpers: a finishing check, permission tests on a group's GroupAuth
 * flags, a no-permission toast, empty hooks for the host and a cover-image pick. The pick opens a
 * content chooser under REQUEST_PICK_IMAGE. onActivityResult then copies the chosen image into the
 * cache directory and hands its path to the fragment, if the fragment implements
 * ImageSelectedListener.
 */
package app.base.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;

import java.io.File;

import app.files.FileUtils;
import ext.core.mobile.topic.ImageSelectedListener;

/**
 * Base of the group screens' fragments: just the members its subclasses use.
 */
public class GroupBaseFragment extends Fragment {

    /** The cover's image pick; differs from the subclasses' request codes. */
    public static final int REQUEST_PICK_IMAGE = 65453;

    /** Offsets of the list's visible area, in dp; subclasses set them in onAttach. */
    protected int topOffset;
    protected int bottomOffset;
    protected boolean offsetEnabled;

    public boolean isFinishing() {
        Activity activity = getActivity();
        // A fragment with no activity counts as finishing, so callers can skip work after detach.
        return activity == null || activity.isFinishing();
    }

    /** The host's back key; true when the fragment handled it. */
    public boolean onBackPressed() {
        return false;
    }

    /** Special groups (a department's) have no group menu. */
    protected boolean isSpecialGroup(Group group) {
        // A null group, or a department id of 0 or less, counts as ordinary.
        return group != null && group.getDeptId() > 0;
    }

    protected boolean canManageGroup(Group group) {
        GroupAuth auth = group == null ? null : group.getGroupAuth();
        // Only the flag value 1 grants the right; a missing group or GroupAuth denies it.
        return auth != null && auth.getAddMem() == 1;
    }

    protected boolean canCreateFolder(Group group) {
        GroupAuth auth = group == null ? null : group.getGroupAuth();
        return auth != null && auth.getAddTopicFolder() == 1;
    }

    protected void showNoPermissionTip() {
        if (getActivity() != null) {
            // The activity check keeps a detached fragment from showing a toast.
            Toast.makeText(getActivity(), "No permission", Toast.LENGTH_SHORT).show();
        }
    }

    /** Hooks for the host screen; the base does nothing but pick the cover's image. */
    protected void initBatchEditView() {
    }

    protected void switchTab(int tab) {
    }

    protected void onHasNewTopics(boolean showTip) {
    }

    protected void onNoNewTopics(boolean showTip) {
    }

    /** Lets the user pick an image, whose path onActivityResult gives the ImageSelectedListener. */
    protected void onIntroduceImageLongClick(String imageUrl) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All four must hold: the pick's request code, an OK result, a returned Intent and a
        // fragment that is an ImageSelectedListener. Anything else is ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null
                && this instanceof ImageSelectedListener) {
            File image = new File(getActivity().getCacheDir(), FileUtils.generateFileName("jpg"));
            try {
                FileUtils.copyUriToFile(getActivity(), data.getData(), image);
                ((ImageSelectedListener) this).onImageSelected(image.getPath());
            } catch (Exception e) {
                // A failed copy is only printed, and the listener then hears nothing.
                e.printStackTrace();
            }
        }
    }
}
