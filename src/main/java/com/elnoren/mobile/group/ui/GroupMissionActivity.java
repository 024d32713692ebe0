package com.elnoren.mobile.group.ui;

import android.support.v4.app.FragmentActivity;

/**
 * A group's activities (missions). Part of the larger app: declared here with no body of its own.
 */
public class GroupMissionActivity extends FragmentActivity {
}
