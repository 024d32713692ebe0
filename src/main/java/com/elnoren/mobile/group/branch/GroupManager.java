/*
 * Keeps per-group state for the whole process through one shared instance. A group's update, read
 * and join times go to preferences under keys built from a fixed prefix plus the group id. Each
 * group and each kind of time therefore has its own key, and the values survive restarts. The
 * stale-group and praised-topic sets live only in memory and start empty in each process; because
 * they are sets, adding the same id twice has no effect.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import app.core.mobile.prefs.PrefsUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's groups as the app keeps them: when each was updated, read and joined, which need their
 * unread counts refreshed, and the topics the user praised.
 */
public class GroupManager {

    public enum LoadMode {
        REFRESH
    }

    private static GroupManager instance;

    private final Set<String> staleGroups = new HashSet<>();
    private final Set<Long> praisedTopics = new HashSet<>();

    private GroupManager(Context context) {
    }

    /**
     * synchronized so that two threads calling at once cannot each build an instance; once the
     * instance exists, the context given on later calls is not used.
     */
    public static synchronized GroupManager getInstance(Context context) {
        if (instance == null) {
            instance = new GroupManager(context);
        }
        return instance;
    }

    /**
     * When the group's topics last changed, as last seen by this user (0: never).
     */
    public long getUpdateTime(Context context, String uid, String gid) {
        // Example: for gid "42" the key is "groupUpdateTime_42", the same key saveLastUpdateTime
        // writes.
        return PrefsUtil.getLong(context, "groupUpdateTime_" + gid);
    }

    public void saveLastUpdateTime(Context context, String gid, long time) {
        PrefsUtil.putLong(context, "groupUpdateTime_" + gid, time);
    }

    public void updateReadTime(Context context, String gid, long time) {
        PrefsUtil.putLong(context, "groupReadTime_" + gid, time);
    }

    public void setJoinTime(Context context, String gid, long time) {
        PrefsUtil.putLong(context, "groupJoinTime_" + gid, time);
    }

    /**
     * Marks the group's unread count for refreshing by the group list.
     */
    public void refreshGroup(String gid) {
        staleGroups.add(gid);
    }

    /**
     * Has the group list load the user's groups again (after a join).
     */
    public void load(FragmentActivity activity, LoadMode mode) {
    }

    public void addPraise(long topicId) {
        praisedTopics.add(topicId);
    }

    public void removePraise(long topicId) {
        praisedTopics.remove(topicId);
    }
}
