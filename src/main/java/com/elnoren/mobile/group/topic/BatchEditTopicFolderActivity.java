/*
 * Declares the folder batch-edit screen and a start helper that opens it with the caller's bundle
 * as extras.
 */
package com.elnoren.mobile.group.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Edits a folder's topics together. Part of the larger app: declared here with no body of its own.
 */
public class BatchEditTopicFolderActivity extends FragmentActivity {

    public static void start(Context context, Bundle args) {
        // Every entry in args becomes an intent extra of the new screen.
        context.startActivity(new Intent(context, BatchEditTopicFolderActivity.class).putExtras(args));
    }
}
