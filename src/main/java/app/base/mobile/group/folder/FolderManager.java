/*
 * Starts TopicFolderListActivity to pick where a folder moves, passing the group, the folder's
 * parent, the folder and the class item as Intent extras. The two listener interfaces report a
 * finished move with its source, target and moved item, and a folder whose contents changed.
 */
package app.base.mobile.group.folder;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.topic.TopicFolderListActivity;

/**
 * Moves folders and topics between a group's folders; the listeners hear of the moves.
 */
public class FolderManager {

    public interface OnFolderMoveListener {

        void onFolderMoved(TopicFolder sourceFolder, TopicFolder targetFolder, TopicFolder movedFolder);

        void onFolderChanged(TopicFolder folder);
    }

    public interface OnTopicMoveListener {

        void onTopicMoved(TopicFolder sourceFolder, TopicFolder targetFolder, Topic topic);

        void onTopicsChanged(TopicFolder folder);
    }

    /**
     * Opens the folder picker to move a folder out of its parent.
     */
    public static void moveFolder(Activity activity, Group group, TopicFolder parentFolder, TopicFolder folder,
                                  CourseGroupClassItem classItem) {
        // Launched with startActivity rather than for a result, so the move's outcome does not
        // come back through this call.
        Intent intent = new Intent(activity, TopicFolderListActivity.class);
        intent.putExtra("group", group);
        intent.putExtra("parentFolder", parentFolder);
        intent.putExtra("folder", folder);
        intent.putExtra("courseGroupClassInfo", classItem);
        activity.startActivity(intent);
    }
}
