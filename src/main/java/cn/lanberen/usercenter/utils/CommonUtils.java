package cn.lanberen.usercenter.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.utils.MD5Util;
import cn.lanberen.lib.utils.PreferenceUtils;

import com.avos.avoscloud.AVUser;

public class CommonUtils {

    /**
     * The app's main screen, opened by name: this module does not import app code.
     */
    public static final String MAIN_ACTIVITY = "cn.lanberen.living.MainActivity";

    /**
     * Opens the main screen as a new task, closing the screens that led to it.
     */
    public static void goMainActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, MAIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The form in which the password is kept in preferences.
     */
    public static String MD5toPassword(String password) {
        return MD5Util.MD5(password);
    }

    /**
     * Unlinks the push installation, ends the session and forgets the password; the phone stays
     * for the next login.
     */
    public static void logout(Context context) {
        LeanCloudUtils.deleteInstallation();
        AVUser.logOut();
        PreferenceUtils.putString(context, "user_password", "user_password", null);
    }

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Turns the screen on for a few seconds, for a notification that arrives while it is off.
     */
    public static void wakeUp(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, CommonUtils.class.getSimpleName());
        wakeLock.acquire(3000);
    }
}
