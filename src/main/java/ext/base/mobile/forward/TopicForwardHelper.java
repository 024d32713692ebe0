/*
 * Builds one ChattingActivity intent from a SourceData's source type, group, folder, topic and
 * chat attachment. forward starts it plainly, forwardToChat starts it for a result, and
 * forwardAttachments adds an attachment list first. A topic can also be turned into a topic-card
 * attachment for sending in a chat.
 */
package ext.base.mobile.forward;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Topic;

import java.util.ArrayList;

/**
 * Forwards a group, folder, topic or attachments to a chat.
 */
public class TopicForwardHelper {

    /** The attachment type of a topic card. */
    public static final int TYPE_TOPIC = 2;

    public static void forward(Activity activity, SourceData data) {
        activity.startActivity(intent(activity, data));
    }

    /**
     * requestCode comes back to the activity's onActivityResult when the chat screen finishes.
     */
    public static void forwardToChat(Activity activity, SourceData data, int requestCode) {
        activity.startActivityForResult(intent(activity, data), requestCode);
    }

    /**
     * The list goes under the key attachments, beside the same extras that forward sends.
     */
    public static void forwardAttachments(Activity activity, int from, SourceData data, ArrayList<Attachment> attachments) {
        activity.startActivity(intent(activity, data).putParcelableArrayListExtra("attachments", attachments));
    }

    /**
     * The topic as an attachment (a topic card).
     */
    public static Attachment toAttachment(Topic topic) {
        // Only the type and the topic are set; every other field keeps Attachment's defaults.
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(TYPE_TOPIC);
        attachment.setAtt_topic(topic);
        return attachment;
    }

    /**
     * Gives the same topic card as toAttachment.
     */
    public static Attachment toChatAttachment(Topic topic) {
        return toAttachment(topic);
    }

    private static Intent intent(Activity activity, SourceData data) {
        // The chat screen reads these extras by the keys sourceType, group, topicFolder, topic and
        // chatAttachment; a getter that returns null gives a null extra.
        return new Intent(activity, ChattingActivity.class).putExtra("sourceType", data.getSourceType())
                .putExtra("group", data.getGroup()).putExtra("topicFolder", data.getTopicFolder())
                .putExtra("topic", data.getTopic()).putExtra("chatAttachment", data.getChatAttachment());
    }
}
