package com.elnoren.mobile.group.ui;

import android.support.v4.app.FragmentActivity;

/**
 * A topic's screen: its body and replies. Part of the larger app: declared here with no body of its own.
 */
public class TopicBodyActivity extends FragmentActivity {
}
