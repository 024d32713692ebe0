package com.elnoren.mobile.group.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Edits a group's profile and settings. Part of the larger app: declared here with no body of its own.
 */
public class GroupProfileEditorActivity extends FragmentActivity {
}
