package cn.lanberen.leancloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.lanberen.lib.base.BaseApplication;
import cn.lanberen.lib.utils.PreferenceUtils;

import com.avos.avoscloud.AVUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Told by push that the account's password was reset. A reset made on this device carries the
 * message id saved before the request; any other reset ends the session here.
 */
public class ResetPasswordReceiver extends BroadcastReceiver {

    private static final String PREFERENCE_NAME = "reset_password";
    private static final String KEY_MESSAGE_ID = "message_id";

    public static void saveResetPasswordMessageId(Context context, String messageId) {
        PreferenceUtils.putString(context, PREFERENCE_NAME, KEY_MESSAGE_ID, messageId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra("com.avos.avoscloud.Data");
        String messageId = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                messageId = new JSONObject(data).optString("msgId", null);
            } catch (JSONException e) {
                return;
            }
        }
        String saved = PreferenceUtils.getString(context, PREFERENCE_NAME, KEY_MESSAGE_ID, null);
        if (messageId == null || !messageId.equals(saved)) {
            AVUser.logOut();
            if (BaseApplication.getInstance() != null) {
                BaseApplication.getInstance().reLogin();
            }
        }
    }
}
