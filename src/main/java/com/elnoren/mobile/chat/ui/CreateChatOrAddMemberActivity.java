package com.elnoren.mobile.chat.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Creates a group chat or adds members to one. Part of the larger app: declared here with no body of its own.
 */
public class CreateChatOrAddMemberActivity extends FragmentActivity {
}
