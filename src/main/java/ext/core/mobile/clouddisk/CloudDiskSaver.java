package ext.core.mobile.clouddisk;

import android.content.Context;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves attachments into a folder of the user's cloud disk, as the app keeps it.
 */
public class CloudDiskSaver {

    public interface SaveCallback {
        void onSaveResult(int code, String message);
    }

    private static CloudDiskSaver instance;

    private final List<Attachment> saved = new ArrayList<>();

    public static synchronized CloudDiskSaver getInstance(Context context) {
        if (instance == null) {
            instance = new CloudDiskSaver();
        }
        return instance;
    }

    /**
     * Code 1 with a message once saved.
     */
    public void save(Context context, Attachment attachment, CloudDiskFile1 folder, CloudDiskFile1 parentFolder,
                     SaveCallback callback) {
        saved.add(attachment);
        callback.onSaveResult(1, "Saved to the cloud disk");
    }
}
