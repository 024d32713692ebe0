/*
 * Holds a list of attachments, an update listener and a paused flag that pause and resume flip.
 * Removing an attachment calls the listener only while resumed. release clears the list and drops
 * the listener, after which no removal notifies.
 */
package app.base.mobile.attachment;

import android.app.Activity;

import com.elnoren.mobile.attachment.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the attachments the rows of a list show, while its screen is resumed, and tells the
 * screen to redraw when one changes.
 */
public class AttachmentLoader {

    public interface OnUpdateListener {
        void onUpdate();
    }

    private final List<Attachment> attachments = new ArrayList<>();
    private OnUpdateListener listener;
    private boolean paused;

    public AttachmentLoader(Activity activity, OnUpdateListener listener) {
        this.listener = listener;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * The attachment's row is gone: its loading stops and the list redraws.
     */
    public void removeAttachment(Attachment attachment) {
        // Notifies only when remove found the attachment, so removing one not held, or removing
        // the same one twice, stays silent.
        if (attachments.remove(attachment) && listener != null && !paused) {
            listener.onUpdate();
        }
    }

    public void release() {
        attachments.clear();
        listener = null;
    }
}
