/*
 * Keeps two process-wide maps keyed by group id, one of the app's GroupInfo and one of the IM
 * service's EMGroup. findGroup reads the first directly, and loadGroup reads the second through a
 * background task and reports to a callback.
 */
package ext.app.main.chat.group;

import app.core.toolkit.task.BackgroundTask;
import app.core.toolkit.task.TaskCallback;
import app.core.toolkit.task.TaskExecutor;
import com.hyphenate.chat.EMGroup;
import ext.app.main.chat.model.GroupInfo;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat groups of the signed-in user.
 */
public class GroupManager {
    /**
     * Concurrent maps, since the main thread and TaskExecutor's threads both use them; a get with
     * a null key throws.
     */
    public static final Map<String, GroupInfo> groups = new ConcurrentHashMap<>();
    public static final Map<String, EMGroup> emGroups = new ConcurrentHashMap<>();

    public static GroupInfo findGroup(String groupId) {
        return groups.get(groupId);
    }

    /**
     * Looks the group up in the IM service off the main thread; the callback gets null if unknown.
     */
    public static void loadGroup(final String groupId, boolean fromServer, TaskCallback<Object> callback) {
        // The lookup runs on TaskExecutor and the result reaches the callback asynchronously, so
        // the caller never blocks.
        TaskExecutor.getInstance().execute(new BackgroundTask<Object>() {
            @Override
            public Object doInBackground() {
                return emGroups.get(groupId);
            }
        }).setCallback(callback);
    }
}
