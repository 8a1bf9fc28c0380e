/*
 * Sends every show to the main thread: directly when the caller is already there, otherwise
 * through a main-looper handler built on first use. sToast is read and replaced only in showNow,
 * which runs only on the main thread.
 */
package cn.lanberen.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts. Safe to call from any thread; a new toast replaces the one still showing.
 */
public class ToastUtils {
    private static Toast sToast;
    private static Handler sMainHandler;

    public static void show(Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The toast lives on in a static field, so the application context is kept rather than an
        // activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(appContext, msg);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showNow(appContext, msg);
                }
            });
        }
    }

    /**
     * synchronized so that two background threads arriving together cannot each create a handler.
     */
    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private static void showNow(Context context, String msg) {
        if (sToast != null) {
            // Hides the earlier toast at once, instead of letting the new one wait behind it.
            sToast.cancel();
        }
        sToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
