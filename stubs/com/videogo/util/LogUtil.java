/* Stand-in for the EZVIZ SDK (com.videogo): its log helper. */
package com.videogo.util;

import android.util.Log;

public class LogUtil {

    public static void errorLog(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debugLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
