/*
 * Offers static checks and actions for an attachment. Forwarding and copying both open the chat
 * screen with the attachment as an extra, and reporting opens the web viewer. Apart from that,
 * nothing is shared between the methods.
 */
package lib.client.app.resource;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * What can be done with an attachment: forward it, forward a copy, report it.
 */
public class AttachmentActions {

    /** The attachment type of an activity (mission), which cannot be reported. */
    public static final int TYPE_MISSION = 19;

    public static boolean canReport(Attachment attachment) {
        // A null attachment gives false, and so does an attachment whose type equals TYPE_MISSION;
        // any other type gives true.
        return attachment != null && attachment.getAttachmentType() != TYPE_MISSION;
    }

    public static void forward(Activity activity, Attachment attachment) {
        // The receiving screen finds the attachment under the key "attachment".
        activity.startActivity(new Intent(activity, ChattingActivity.class).putExtra("attachment", attachment));
    }

    public static void forwardCopy(Activity activity, Attachment attachment) {
        // Same as forward, plus copy set to true, and that flag is the only thing that tells a
        // copy apart from a plain forward.
        activity.startActivity(new Intent(activity, ChattingActivity.class).putExtra("attachment", attachment)
                .putExtra("copy", true));
    }

    /**
     * Does not check canReport itself, so callers are expected to test it first.
     */
    public static void report(Activity activity, Attachment attachment) {
        // The attachment travels under the key "report" rather than "attachment".
        activity.startActivity(new Intent(activity, WebAppViewerActivity.class).putExtra("report", attachment));
    }
}
