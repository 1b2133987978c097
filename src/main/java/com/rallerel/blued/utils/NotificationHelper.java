package com.rallerel.blued.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** The app's status-bar notifications (here: download progress), by id. */
public class NotificationHelper {
    private static final String CHANNEL_ID = "blued_download";
    private final Context mContext;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        mContext = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Shows (or updates) notification id as a progress bar at percent (0..100). */
    public void showProgress(int id, String title, int percent) {
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(percent + "%")
                .setProgress(100, percent, false)
                .setOngoing(percent < 100);
        manager.notify(id, builder.build());
    }

    public void cancelNotification(int id) {
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
