/*
 * Keeps one eagerly built AttachmentViewer, whose open starts WebAppViewerActivity from the given
 * activity with the attachment as an Intent extra.
 */
package app.base.mobile.group.active;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * Opens an attachment on its own screen.
 */
public class AttachmentViewer {

    private static final AttachmentViewer INSTANCE = new AttachmentViewer();

    public static AttachmentViewer getInstance() {
        return INSTANCE;
    }

    public void open(Activity activity, Attachment attachment) {
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        // Stored under the key "attachment"; reading it back from the Intent needs that same key.
        intent.putExtra("attachment", attachment);
        activity.startActivity(intent);
    }
}
