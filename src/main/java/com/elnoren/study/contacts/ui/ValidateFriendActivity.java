/*
 * Offers a static start that opens this screen for a result, passing the user id and a join-group
 * flag as the extras "uid" and "isJoinGroup".
 */
package com.elnoren.study.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * A user's profile, from which a friend request is sent. Part of the larger app: declared here
 * with no body of its own.
 */
public class ValidateFriendActivity extends FragmentActivity {

    public static void start(Activity activity, int requestCode, String uid, boolean isJoinGroup) {
        Intent intent = new Intent(activity, ValidateFriendActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("isJoinGroup", isJoinGroup);
        // The result comes back to the calling activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
