/*
 * Initialises JPush and keeps its alias equal to the mobile number of the current LeanCloud user.
 * A sync is requested by an in-package broadcast named after the package plus ".UPDATE_ALIAS",
 * sent both by init and by the failure retries. updateAlias compares the phone with the alias last
 * confirmed in the JPUSH_CONFIG preferences and calls setAliasAndTags only when they differ. The
 * callback stores the alias on success, so later calls do nothing until the user changes.
 */
package cn.lanberen.jpush.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.PreferenceUtils;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.avos.avoscloud.AVUser;

import java.util.Set;

public class JPushCommonUtils {

    private static final String TAG = JPushCommonUtils.class.getSimpleName();

    public static void init(Application application, boolean debug) {
        JPushInterface.setDebugMode(debug);
        JPushInterface.init(application);
        // The broadcast is sent only after JPushInterface.init, so the alias sync it requests runs
        // against an initialised SDK.
        application.sendBroadcast(new Intent( application.getPackageName() + ".UPDATE_ALIAS").setPackage(application.getPackageName()));
    }

    /**
     * A logged-out user maps to the empty alias. Example: the stored alias is "A" and no user is
     * logged in, so phone is "". The two differ, so shown notifications are cleared and an empty
     * alias is sent.
     */
    public static void updateAlias(Context context) {
        AVUser user = AVUser.getCurrentUser();
        String phone = "";
        if (user != null) {
            phone = user.getMobilePhoneNumber();
        }
        String oldPhone = PreferenceUtils.getString(context, "JPUSH_CONFIG", "currentAlias", "");
        LogUtils.d(TAG, "phone : " + phone + ", currentAlias " + oldPhone);
        LogUtils.d(TAG, "registrationId : " + JPushInterface.getRegistrationID(context));

        // Push is resumed on every call, even when the alias is unchanged and nothing else
        // happens.
        JPushInterface.resumePush(context);
        if (!TextUtils.equals(phone, oldPhone)) {
            LogUtils.d(TAG, "setAliasAndTags phone : " + phone);
            if (TextUtils.isEmpty(phone)) {
                clearAllNotification(context);
            }
            JPushInterface.setAliasAndTags(context, phone, null, new MyTagAliasCallback(context));
        }
    }

    private static void clearAllNotification(Context context) {
        JPushInterface.clearAllNotifications(context);
    }

    public static void clearNotificationById(Context context, int notifyId) {
        JPushInterface.clearNotificationById(context, notifyId);
    }

    /**
     * Keeps the context for the pending alias request and for any delayed retry broadcast it
     * posts.
     */
    static class MyTagAliasCallback implements TagAliasCallback {

        private Context mContext;

        public MyTagAliasCallback(Context context) {
            mContext = context;
        }

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            // Code 0 stores the alias, so later updateAlias calls treat it as current. Code 6002
            // retries after 10 seconds, and any other code retries after 60 seconds. Each retry
            // re-sends the UPDATE_ALIAS broadcast rather than calling updateAlias directly. The
            // Handler is bound to the main looper, so the delayed broadcast runs there whichever
            // thread delivered the result.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success" + alias;
                    LogUtils.i(TAG, logs);
                    // 建议这里往 SharePreference 里写一个成功设置的状态。成功设置一次后，以后不必再次设置了。
                    PreferenceUtils.putString(mContext, "JPUSH_CONFIG", "currentAlias", alias);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    LogUtils.i(TAG, logs);
                    // 延迟 10 秒后重新广播以设置别名
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mContext.sendBroadcast(new Intent(mContext.getPackageName() + ".UPDATE_ALIAS").setPackage(mContext.getPackageName()));
                        }
                    }, 10 * 1000);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtils.e(TAG, logs);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mContext.sendBroadcast(new Intent(mContext.getPackageName() + ".UPDATE_ALIAS").setPackage(mContext.getPackageName()));
                        }
                    }, 60 * 1000);
                    break;
            }
        }
    }
}
