/*
 * Shows and cancels one ongoing notification. showNotification posts it under a fixed id and
 * channel, and cancelNotification removes it by that same id.
 */
package com.elnoren.mobile.common.service;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * The ongoing notification of a lesson running in the background.
 */
public class CommonNotificationService {
    /**
     * On API 26 and up, a notification needs a channel. This id ties the channel made in
     * showNotification to the builder.
     */
    public static final String CHANNEL_ID = "online_course";
    /**
     * Posting again with this id replaces the existing notification rather than adding a second
     * one, and cancel uses the same id.
     */
    public static final int NOTIFICATION_ID = 1001;

    public static void showNotification(Activity activity, String title, String text, Bitmap icon, PendingIntent intent) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel whose id already exists does not add a second channel; the title
            // passed in also becomes the channel's name.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing means the user cannot swipe the notification away, so it stays until
        // cancelNotification runs.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, CHANNEL_ID)
                .setSmallIcon(activity.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(icon)
                .setContentIntent(intent)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }
}
