/*
 * Answers a pick request at once with a new CloudDiskFile1 and no parent folder; pick never calls
 * onCancel.
 */
package ext.core.mobile.clouddisk;

import android.content.Context;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;

/**
 * Picks a folder of the user's cloud disk to save into: the disk's root (no parent).
 */
public class CloudFolderPicker {

    public interface OnFolderPickedListener {

        void onFolderPicked(CloudDiskFile1 folder, CloudDiskFile1 parentFolder);

        void onCancel();
    }

    public static void pick(Context context, OnFolderPickedListener listener) {
        // The listener runs before pick returns, on the caller's thread.
        listener.onFolderPicked(new CloudDiskFile1(), null);
    }
}
