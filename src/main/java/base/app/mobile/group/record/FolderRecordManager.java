/*
 * Stores a time per user and folder in preferences, and keeps one shared list of picture-setting
 * listeners on a single instance.
 */
package base.app.mobile.group.record;

import android.content.Context;

import app.core.mobile.prefs.PrefsUtil;
import lib.app.mobile.group.setting.GroupSettingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * When each folder's topics were last seen, and the screens told when a group's picture setting
 * changes.
 */
public class FolderRecordManager {

    private static final FolderRecordManager INSTANCE = new FolderRecordManager();

    private final List<GroupSettingManager.OnShowPicChangedListener> listeners = new ArrayList<>();

    public static FolderRecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * Folder ids are unique across groups, so each user's time is kept under the user and folder.
     */
    public void saveUpdateTime(Context context, String folderId, String gid, String uid, long time) {
        // The key joins uid and folderId with underscores: uid 7 and folder 42 give
        // folderUpdateTime_7_42, the same key getUpdateTime reads.
        PrefsUtil.putLong(context, "folderUpdateTime_" + uid + "_" + folderId, time);
    }

    public long getUpdateTime(Context context, String folderId, String uid) {
        // Builds the key the same way saveUpdateTime does; what comes back for a key never saved
        // is whatever PrefsUtil.getLong returns.
        return PrefsUtil.getLong(context, "folderUpdateTime_" + uid + "_" + folderId);
    }

    public void addListener(GroupSettingManager.OnShowPicChangedListener listener) {
        // A listener already in the list is not added again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GroupSettingManager.OnShowPicChangedListener listener) {
        listeners.remove(listener);
    }
}
