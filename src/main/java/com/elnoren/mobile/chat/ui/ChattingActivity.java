package com.elnoren.mobile.chat.ui;

import android.support.v4.app.FragmentActivity;

/**
 * A chat. Part of the larger app: declared here with no body of its own.
 */
public class ChattingActivity extends FragmentActivity {
}
