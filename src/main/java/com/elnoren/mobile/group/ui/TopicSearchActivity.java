package com.elnoren.mobile.group.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Searches a group's topics. Part of the larger app: declared here with no body of its own.
 */
public class TopicSearchActivity extends FragmentActivity {
}
