/*
 * Each call makes sure the high-importance channel exists on Android 8 and later. It then builds
 * an auto-cancelling notification whose tap launches the app and posts it under a fresh id.
 * clearNotification removes all of them.
 */
package com.bellalio.shipin.tool;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bellalio.shipin.R;
import com.facebook.react.bridge.ReadableMap;

/**
 * Local notifications: one per call, from the map's "title" and "content"; tapping one opens the
 * app.
 */
public class MyNotificationManager {

    public static final String CHANNEL_ID = "local_notification";
    /**
     * Incremented before each notify, so ids start at 1 and a new notification does not replace an
     * earlier one from the same process.
     */
    private static int notificationId = 0;

    public static void sendLocalNotification(Context context, ReadableMap params) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps its importance and user settings,
            // so this runs on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With request code 0 and the same launch intent, all notifications share one
        // PendingIntent; with no launch intent, tapping does nothing.
        PendingIntent contentIntent = launch == null ? null
                : PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(params.hasKey("title") ? params.getString("title") : null)
                .setContentText(params.hasKey("content") ? params.getString("content") : null)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        manager.notify(++notificationId, builder.build());
    }

    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only these; the id counter is not
        // reset.
        manager.cancelAll();
    }
}
