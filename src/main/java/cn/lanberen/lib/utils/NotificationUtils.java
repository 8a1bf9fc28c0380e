/*
 * Posts a tap-to-open notification. On Android 8 and later it first registers a high-importance
 * channel named after the app. It then builds the notification with NotificationCompat and posts
 * it under a new id taken from a static counter.
 */
package cn.lanberen.lib.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotificationUtils {

    private static final String CHANNEL = "messages";
    /**
     * Counter shared by every call in the process; each call takes the next value so successive
     * notifications do not replace each other. It starts again at 1 when the process restarts.
     */
    private static int sNextId = 1;

    /**
     * Shows a notification of its own (one a call) that opens the intent's screen when tapped and
     * then goes away.
     */
    public static void showNotification2(Context context, String title, String content, Bitmap largeIcon, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel with an existing id does not add a second one, so this can run on
            // every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_HIGH));
        }
        // The id is also the PendingIntent request code, so each notification gets its own
        // PendingIntent and FLAG_UPDATE_CURRENT does not overwrite an earlier one's extras.
        int id = sNextId++;
        // When the app info has no icon resource (0), the system chat icon is used instead.
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setLargeIcon(largeIcon)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        manager.notify(id, builder.build());
    }
}
