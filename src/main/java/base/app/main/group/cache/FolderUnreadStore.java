/*
 * Records, per user and folder, the time the folder was last marked read, stored through
 * PrefsUtil.
 */
package base.app.main.group.cache;

import android.content.Context;

import app.core.mobile.prefs.PrefsUtil;

/**
 * The user's folders with topics not read yet.
 */
public class FolderUnreadStore {

    private final Context context;
    private final String uid;

    private FolderUnreadStore(Context context, String uid) {
        this.context = context;
        this.uid = uid;
    }

    /**
     * Builds a new store on every call; all state lives in the preferences, so instances need no
     * sharing.
     */
    public static FolderUnreadStore getInstance(Context context, String uid) {
        return new FolderUnreadStore(context, uid);
    }

    public void markFolderRead(String folderId) {
        // For uid "u1" and folder "f2" the key is "folderRead_u1_f2". Each call overwrites the
        // time with the current milliseconds.
        PrefsUtil.putLong(context, "folderRead_" + uid + "_" + folderId, System.currentTimeMillis());
    }
}
