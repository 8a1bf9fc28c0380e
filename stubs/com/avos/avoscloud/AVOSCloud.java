/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), backed by standin.LeanCloudBackend. */
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import standin.LeanCloudBackend;

public class AVOSCloud {
    static Context applicationContext;
    private static Handler sMainHandler;

    public static void initialize(Context context, String applicationId, String clientKey) {
        applicationContext = context.getApplicationContext();
        // the backend stand-in keeps copies of uploaded files in this app's files folder and serves them over HTTP
        LeanCloudBackend.serveFilesFrom(new File(applicationContext.getFilesDir(), "leancloud_files"));
    }

    /**
     * Callbacks of background requests arrive on the main thread, as the SDK's do.
     */
    static void runOnMain(Runnable runnable) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(runnable);
    }

    static <T> void deliver(final AVCallback<T> callback, final T result, final AVException error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.internalDone(result, error);
            }
        });
    }
}
