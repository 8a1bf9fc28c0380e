/*
 * Wraps android.util.Log, prefixing every tag with "GTS_". Debug, verbose and info output appear
 * only while DEBUG is true; warnings, errors and debug messages with a Throwable always log.
 */
package cn.lanberen.lib.utils;

import android.util.Log;

public class LogUtils {

    private static final int LOG_MAX_LENGTH = 2048;
    /**
     * Set once when the class loads from the file check, but public, so other code can switch it
     * at run time.
     */
    public static boolean DEBUG = FileUtils.isExists(FileUtils.getDirectory("DEBUG_VERBOSE", false));

    public static void w(String tag, String msg) {
        Log.w("GTS_" + tag, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            int msgLength = (msg == null) ? 0 : msg.length();
            if (msgLength <= LOG_MAX_LENGTH) {
                Log.d("GTS_" + tag, msg);
            } else {
                // Splits a long message into 2048-character chunks so no single entry is cut
                // short; a 5000-character message gives (5000 + 2047) / 2048 = 3 chunks, covering
                // 0–2048, 2048–4096 and 4096–5000.
                for (int index = 0; index < (msgLength + LOG_MAX_LENGTH - 1) / LOG_MAX_LENGTH; index++) {
                    String print = msg.substring(LOG_MAX_LENGTH * index, LOG_MAX_LENGTH * (index + 1) < msgLength ? LOG_MAX_LENGTH * (index + 1) : msgLength);
                    Log.d("GTS_" + tag, print);
                }
            }
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d("GTS_" + tag, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w("GTS_" + tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        if (DEBUG)
            Log.v("GTS_" + tag, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG)
            Log.i("GTS_" + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e("GTS_" + tag, msg);
    }
}
