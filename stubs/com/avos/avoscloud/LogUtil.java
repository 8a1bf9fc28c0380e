/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), backed by standin.LeanCloudBackend. */
package com.avos.avoscloud;

import android.util.Log;

/**
 * The SDK's log.
 */
public class LogUtil {

    public static class log {
        public static void e(String tag, String text) {
            Log.e(tag, text);
        }
    }
}
