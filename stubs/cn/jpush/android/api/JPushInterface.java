/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface). It registers the app with the
 * push server (standin.PushService, in this process), keeps the registration ID in the app's own
 * storage as the SDK does, sets the alias and tags, and turns each push into the SDK's broadcasts
 * to the app's own receivers: a custom message as MESSAGE_RECEIVED; a notification is shown, then
 * NOTIFICATION_RECEIVED, and tapping it sends NOTIFICATION_OPENED.
 */
package cn.jpush.android.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.PushService;

public class JPushInterface {

    private static final String TAG = "JPush";
    private static final String CHANNEL = "jpush";
    private static boolean sDebug;
    private static int sNextNotificationId = 1;
    private static final List<Integer> sShown = new ArrayList<Integer>();

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /**
     * Connects to the push server and tells the app its registration ID (REGISTRATION).
     */
    public static void init(Context context) {
        // Registration runs on the calling thread, and the REGISTRATION broadcast goes out before
        // init returns; the real SDK returns at once and registers in the background, so its
        // broadcast comes later.
        String id = connect(context);
        Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
        intent.putExtra("cn.jpush.android.REGISTRATION_ID", id);
        send(context.getApplicationContext(), intent);
    }

    /**
     * "" until the app has registered.
     */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    /**
     * Connects again to the push server (after init) so pushes keep coming.
     */
    public static void resumePush(Context context) {
        if (!getRegistrationID(context).isEmpty()) {
            connect(context);
        }
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        final int code = PushService.get().setAliasAndTags(getRegistrationID(context), alias, tags);
        log("alias " + alias + ": " + code);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, alias, tags);
            }
        });
    }

    /**
     * Removes the notifications this SDK showed.
     */
    public static void clearAllNotifications(Context context) {
        synchronized (sShown) {
            for (Integer id : sShown) {
                manager(context).cancel(id);
            }
            sShown.clear();
        }
    }

    public static void clearNotificationById(Context context, int notificationId) {
        synchronized (sShown) {
            sShown.remove(Integer.valueOf(notificationId));
        }
        manager(context).cancel(notificationId);
    }

    private static String connect(Context context) {
        final Context app = context.getApplicationContext();
        String id = PushService.get().register(getRegistrationID(app), app.getPackageName(),
                new PushService.Connection() {
                    @Override
                    public void message(String message, String extras) {
                        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
                        intent.putExtra("cn.jpush.android.MESSAGE", message);
                        intent.putExtra("cn.jpush.android.EXTRA", extras);
                        send(app, intent);
                    }

                    @Override
                    public void notification(String title, String alert, String extras) {
                        show(app, title, alert, extras);
                    }
                });
        prefs(app).edit().putString("registrationId", id).apply();
        log("registered " + id);
        return id;
    }

    private static void show(Context app, String title, String alert, String extras) {
        int id;
        synchronized (sShown) {
            id = sNextNotificationId++;
            sShown.add(id);
        }
        if (title == null || title.isEmpty()) {
            title = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        }
        Intent intent = new Intent();
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        intent.putExtra("cn.jpush.android.ALERT", alert);
        intent.putExtra("cn.jpush.android.EXTRA", extras);
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", id);
        Intent opened = new Intent(intent).setAction("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(app.getPackageName());
        if (Build.VERSION.SDK_INT >= 26) {
            manager(app).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager(app).notify(id, new NotificationCompat.Builder(app, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(alert)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, id, opened, PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
        send(app, intent.setAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED"));
    }

    /**
     * To the app's own receivers, which need the app's JPUSH_MESSAGE permission, as the SDK sends.
     */
    private static void send(Context app, Intent intent) {
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent, app.getPackageName() + ".permission.JPUSH_MESSAGE");
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush_sdk", Context.MODE_PRIVATE);
    }

    private static void log(String text) {
        if (sDebug) {
            Log.d(TAG, text);
        }
    }
}
