/*
 * Declares the full-screen image viewer and a start helper that passes the image urls and the
 * starting position as extras.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows images full screen, from the one at a position. Part of the larger app: declared here with
 * no body of its own.
 */
public class TopicImageViewerActivity extends FragmentActivity {

    public static void start(Context context, List<String> urls, int position) {
        Intent intent = new Intent(context, TopicImageViewerActivity.class);
        // Copied into an ArrayList because this extra must be one; a null urls throws here.
        intent.putStringArrayListExtra("urls", new ArrayList<>(urls));
        // Index into urls of the first image shown.
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
}
