package com.elnoren.mobile.group.ui;

import android.support.v4.app.FragmentActivity;

/**
 * A group's members. Part of the larger app: declared here with no body of its own.
 */
public class GroupMemberActivity extends FragmentActivity {
}
