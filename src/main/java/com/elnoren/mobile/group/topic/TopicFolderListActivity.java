package com.elnoren.mobile.group.topic;

import android.support.v4.app.FragmentActivity;

/**
 * Picks the folder to move a topic to. Part of the larger app: declared here with no body of its own.
 */
public class TopicFolderListActivity extends FragmentActivity {
}
