/*
 * Reads and writes single values in named preference files private to the app. Nothing is cached
 * here: each call gets the file again from the context by name.
 */
package cn.lanberen.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access. Every method takes the preferences file name first, then the key.
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences(Context context, String name) {
        // MODE_PRIVATE limits the file to this app. The context hands back the same object for the
        // same name, so repeated lookups share one in-memory copy.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return getPreferences(context, name).getString(key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        // apply updates the in-memory copy at once, so a later get sees the value. The write to
        // disk happens in the background.
        getPreferences(context, name).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        // Throws ClassCastException if the key holds a value of another type.
        return getPreferences(context, name).getInt(key, defValue);
    }

    public static void putInt(Context context, String name, String key, int value) {
        getPreferences(context, name).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        getPreferences(context, name).edit().putBoolean(key, value).apply();
    }
}
