/*
 * Shows push notifications carried as a JSON string in the "com.avos.avoscloud.Data" extra. A
 * message is shown only when a user is logged in and its toUser equals that user's object id.
 * Title, content and type are read from the JSON, and type 1 also sends a local home-change
 * broadcast. The device is then woken, and the notification opens the message detail when msgObjId
 * is present or the main activity otherwise.
 */
package cn.lanberen.living.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.lanberen.lib.utils.LibCommonUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.NotificationUtils;
import cn.lanberen.living.MainActivity;
import cn.lanberen.living.activity.MessageActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.entities.MessageEntity;
import cn.lanberen.usercenter.utils.CommonUtils;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 自定义接受平台消息广播
 * 
 */
public class PushBroadcastReceiver extends BroadcastReceiver {

    /**
     * Refreshed on every receive and only written to the log.
     */
    private String packName;
    /**
     * The tag string does not match the class name, so log filtering must use "AlarmReceiver".
     */
    private final static String TAG = "AlarmReceiver";

    private final static String KEY_TITLE = "title";
    private final static String KEY_CONTENT = "content";
    private static final String KEY_DEVICE_ID = "deviceId";

    private static final String KEY_TYPE = "type"; // 1:刷新首页
    private static final String KEY_TO_USER = "toUser"; // 消息所属的userId

    @Override
    public void onReceive(Context context, Intent intent) {
        packName = LibCommonUtils.getPackageName(context);
        LogUtils.d("devlog", "devlog" + packName);

        String title = null;
        String content = null;
        int type = 0;

        // With no logged-in user the push is dropped with only a debug log.
        if (AVUser.getCurrentUser() != null) {
            String objId = AVUser.getCurrentUser().getObjectId();
            String msgObjId;

            try {
                // Missing extras or data throw inside this try, and the catch below ends the
                // method without showing anything.
                JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
                LogUtils.d(TAG, json.toString());

                if (!checkUser(context, json)) {
                    LogUtils.i(TAG, "toUser为空，或不等user的objId，不提示该消息" + objId);
                    return;
                }

                // Absent or empty title and content stay null and are passed to the notification
                // as null.
                if (json.has(KEY_TITLE) && !TextUtils.isEmpty(json.getString(KEY_TITLE))) {
                    title = json.getString(KEY_TITLE);
                }
                if (json.has(KEY_CONTENT) && !TextUtils.isEmpty(json.getString(KEY_CONTENT))) {
                    content = json.getString(KEY_CONTENT);
                }
                if (json.has(KEY_TYPE)) {
                    type = json.getInt(KEY_TYPE);
                }
                // The home refresh is sent even though the notification itself is built only after
                // the parse succeeds.
                if (type == 1) {
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(new Intent("cn.lanberen.living.android.intent.HOME_CHANGE"));
                }
                // A null message id later makes getIntent target the main activity.
                msgObjId = getMessageId(json);
            } catch (Exception e) {
                LogUtil.log.e(TAG, "Exception: " + e.getMessage());
                return;
            }
            CommonUtils.wakeUp(context);
            Intent mIntent = getIntent(msgObjId, context);
            NotificationUtils.showNotification2(context, title, content, null, mIntent);
        } else {
            LogUtils.d(TAG, "objId获取为空");
        }
    }

    /**
     * 跳转到详细
     */
    public static Intent getIntent(String messageId, Context context) {
        // An empty or null id opens MainActivity, and any other id opens MessageActivity with a
        // MessageEntity holding only that id.
        Intent intent;
        if (TextUtils.isEmpty(messageId)) {
            intent = new Intent(context, MainActivity.class);
        } else {
            intent = new Intent(context, MessageActivity.class);
            MessageEntity messageEntity = new MessageEntity();
            messageEntity.setId(messageId);
            intent.putExtra(ParcelableKey.KEY_MESSAGE_ENTITY, messageEntity);
        }

        // Needed because the intent is started from a notification rather than from an activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.avoscloud.push", 1);
        return intent;
    }

    /**
     * 检查这个toUser是不是当前AVUser
     */
    public static boolean checkUser(Context context, JSONObject json) {

        // Returns false when there is no current user, when toUser is missing, when it cannot be
        // read, or when it differs from the user's object id.
        AVUser currentUser = AVUser.getCurrentUser();
        String objectId = null;

        if (currentUser != null) {
            if (json.has(KEY_TO_USER)) {
                try {
                    String toUserId = json.getString(KEY_TO_USER);
                    objectId = currentUser.getObjectId();
                    LogUtils.d(TAG, "KEY_TO_USER " + toUserId);
                    LogUtils.d(TAG, "objectId " + objectId);
                    if (objectId.equals(toUserId))
                        return true;
                } catch (JSONException e) {

                }
            }
        }
        return false;
    }

    /**
     * 从json中获取到messageId
     */
    public static String getMessageId(JSONObject json) {
        // Returns null when msgObjId is absent or unreadable, which getIntent treats as no
        // message.
        String msgObjId;
        if (json.has("msgObjId")) {
            try {
                msgObjId = json.getString("msgObjId");
                return msgObjId;
            } catch (JSONException e) {

            }
        }
        return null;
    }
}
