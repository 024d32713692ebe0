package com.elnoren.mobile.group.ui;

import android.support.v4.app.FragmentActivity;

/**
 * A folder's topic list. Part of the larger app: declared here with no body of its own.
 */
public class TopicListInFolderActivity extends FragmentActivity {
}
