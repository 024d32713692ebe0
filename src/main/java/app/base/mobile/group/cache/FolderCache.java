/*
 * Reads saved topic pages through TopicCache, always asking for page "1". Because TopicCache
 * builds keys from the runtime class's simple name, these entries sit apart from TopicCache's own
 * for the same user, group and folder.
 */
package app.base.mobile.group.cache;

import android.content.Context;

import com.elnoren.mobile.group.bean.GroupInTopicCache;

/**
 * The pinned topics and folders of a group as the server sent them, for reading offline.
 */
public class FolderCache extends TopicCache {

    private FolderCache(Context context) {
        super(context);
    }

    public static FolderCache getInstance(Context context) {
        return new FolderCache(context);
    }

    public GroupInTopicCache getCache(String puid, String gid, String folderUuid) {
        return getGroupTopicCache(puid, gid, "1", folderUuid);
    }
}
