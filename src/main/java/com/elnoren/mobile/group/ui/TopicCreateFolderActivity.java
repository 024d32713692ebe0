package com.elnoren.mobile.group.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Creates or renames a topic folder. Part of the larger app: declared here with no body of its own.
 */
public class TopicCreateFolderActivity extends FragmentActivity {
}
