package com.elnoren.mobile.notify.ui;

import android.support.v4.app.FragmentActivity;

/**
 * The notice editor. Part of the larger app: declared here with no body of its own.
 */
public class CreateNoticeEditorActivity extends FragmentActivity {
}
