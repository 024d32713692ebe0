/*
 * Saves raw topic-list text in the app's preferences under a key built from the class name, user,
 * group, page and folder uuid, and reads it back as GroupInTopicCache. Separately, a static map
 * passes objects on to the next screen. An instance made without a context serves only that map,
 * because the preference calls need a context.
 */
package app.base.mobile.group.cache;

import android.content.Context;

import com.elnoren.mobile.group.bean.GroupInTopicCache;

import app.core.mobile.prefs.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The pages of topic lists as the server sent them, by user, group, page and folder, for reading
 * offline. Also hands large objects (a topic, a list) to the screen opened next, by key.
 */
public class TopicCache {

    /**
     * Static, so every instance, FolderCache included, shares it; a put under an existing key
     * replaces the earlier value.
     */
    private static final Map<String, Object> handOver = new HashMap<>();

    protected final Context context;

    protected TopicCache(Context context) {
        // Only the application context is kept, so the cache never holds on to a screen's context.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * The hand-over store.
     */
    public static TopicCache getInstance() {
        return new TopicCache(null);
    }

    public static TopicCache getInstance(Context context) {
        return new TopicCache(context);
    }

    public void put(String key, Object value) {
        handOver.put(key, value);
    }

    /**
     * The page saved for the user, group, page and folder uuid, or null.
     */
    public GroupInTopicCache getGroupTopicCache(String puid, String gid, String page, String folderUuid) {
        String content = PrefsUtil.getString(context, key(puid, gid, page, folderUuid));
        return content == null ? null : new GroupInTopicCache(content);
    }

    public void save(String gid, String circleId, int page, String puid, String content, String folderUuid) {
        // The page number becomes text here, so a save with page 2 matches getGroupTopicCache
        // asked for "2".
        PrefsUtil.putString(context, key(puid, gid, "" + page, folderUuid), content);
    }

    protected String key(String puid, String gid, String page, String folderUuid) {
        // getClass() gives the runtime class, so puid p, gid g, page 1 and folder uuid null give
        // "FolderCache_p_g_1_null" for a FolderCache and "TopicCache_p_g_1_null" for a TopicCache.
        return getClass().getSimpleName() + "_" + puid + "_" + gid + "_" + page + "_" + folderUuid;
    }
}
