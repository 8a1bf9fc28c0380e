/*
 * Receives JPush broadcasts and dispatches on the intent action. A registration is only logged. A
 * custom message goes to onReceivePassThroughMessage, a received notification goes to
 * receivingNotification, and an opened notification goes to onNotificationMessageClicked. The
 * three protected handlers are hooks that subclasses can override.
 */
package cn.lanberen.jpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.lanberen.lib.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = PushMessageReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.d(TAG, "onReceive action :  " + action);
        Bundle bundle = intent.getExtras();
        LogUtils.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // A null bundle gives an empty string here. Bundle.getString can still return null when
        // the key is absent, which is why the check below uses TextUtils.isEmpty.
        String extras = bundle == null ? "" : bundle.getString("cn.jpush.android.EXTRA");

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            LogUtils.d(TAG, "JPush用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtils.d(TAG, "接受到推送下来的自定义消息");
            if (!TextUtils.isEmpty(extras)) {
                onReceivePassThroughMessage(context, extras);
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtils.d(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtils.d(TAG, "用户点击打开了通知");
            // The extra is passed on unchecked, so the click hook can receive an empty or null
            // string.
            onNotificationMessageClicked(context, extras);
        } else {
            LogUtils.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Rebroadcasts a pass-through message whose JSON carries an "action" field.
     */
    protected void onReceivePassThroughMessage(Context context, String extra) {
        LogUtils.d(TAG, "onReceivePassThroughMessage" + extra);

        try {
            // Malformed JSON throws JSONException and is only logged. A valid object without an
            // "action" field is dropped. Example: {"action":"a.b.REFRESH"} is sent as an intent
            // with action a.b.REFRESH, restricted to this app's package, and the whole raw JSON
            // string is attached as the extra.
            JSONObject jsonObject = new JSONObject(extra);
            if (jsonObject.has("action")) {
                String action = jsonObject.getString("action");
                Intent msgIntent = new Intent(action);
                msgIntent.setPackage(context.getPackageName());
                msgIntent.putExtra("com.avos.avoscloud.Data", extra);
                context.sendBroadcast(msgIntent);
            }
        } catch (JSONException e) {
            LogUtils.d(TAG, "错误的数据格式 ： " + extra);
        }
    }

    /**
     * Reads the title, alert text and extra JSON from the notification bundle and only logs them.
     * The bundle must be non-null, because getString is called on it directly.
     */
    protected void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        LogUtils.d(TAG, " title : " + title);
        String message = bundle.getString("cn.jpush.android.ALERT");
        LogUtils.d(TAG, "message : " + message);
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        LogUtils.d(TAG, "extras : " + extras);

    }

    protected void onNotificationMessageClicked(Context context, String extra) {

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if (bundle == null) {
            return sb.toString();
        }
        // Each known key is read with the getter for its type: the notification id as an int, the
        // connection flag as a boolean, and everything else as a string. Each entry starts with a
        // newline, so the log shows one key per line.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent extra gets a separate info log and is left out of the
                // returned text.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtils.i(TAG, "This message has no Extra data");
                    continue;
                }

                String EXTRA_EXTRA = bundle.getString("cn.jpush.android.EXTRA");
                sb.append("\nkey:" + key + ", value:" + EXTRA_EXTRA);
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
