package com.elnoren.mobile.group.ui;

import android.support.v4.app.FragmentActivity;

/**
 * The editor of a new topic. Part of the larger app: declared here with no body of its own.
 */
public class CreateTopicActivityNew extends FragmentActivity {
}
