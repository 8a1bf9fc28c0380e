/*
 * Stand-in for the part of the app's LeanCloud backend (a server) that pushes: each message that
 * MessageFunctions records for a user goes to that user's phone number, the JPush alias the app
 * sets (PushService), as a custom message for the app's push receiver, unless the user's push
 * settings for the gateway turn it off (all pushes, device alerts, or the others) or it falls in
 * their quiet hours. Registered by LeanCloudBackend's constructor, after MessageFunctions.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class PushFunctions {

    /**
     * The broadcast the app's push receiver (PushBroadcastReceiver) is declared for.
     */
    public static final String ACTION = "cn.lanberen.living.android.intent.PUSH_MESSAGE";
    /**
     * The push's type that asks the home screen to reload (a share received changes its gateways).
     */
    public static final int TYPE_HOME_CHANGE = 1;

    public static void register(final LeanCloudBackend backend, Map<String, LeanCloudBackend.CloudFunction> functions) {
        final MessageFunctions messages = MessageFunctions.of(backend);
        messages.addListener(new MessageFunctions.Listener() {
            @Override
            public void recorded(MessageFunctions.Message message) {
                LeanCloudBackend.User user = backend.getUser(message.userId);
                MessageFunctions.PushSettings settings = messages.getPushSettings(message.userId, message.deviceNum);
                if (user == null || !wanted(messages, settings, message.msgType)) {
                    return;
                }
                try {
                    JSONObject extras = new JSONObject().put("action", ACTION).put("toUser", message.userId)
                            .put("msgObjId", message.objectId).put("title", message.title)
                            .put("content", message.content)
                            .put("type", message.msgType == MessageFunctions.PROMPT ? TYPE_HOME_CHANGE : 0);
                    PushService.get().pushMessage(user.mobilePhoneNumber, message.content, extras.toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private static boolean wanted(MessageFunctions messages, MessageFunctions.PushSettings settings, int msgType) {
        synchronized (messages) {
            if (!settings.isPush || !(msgType == MessageFunctions.ALERT ? settings.deviceIsPush : settings.shareIsPush)) {
                return false;
            }
            if (!settings.noDisturb) {
                return true;
            }
            String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
            boolean quiet = settings.beginTime.compareTo(settings.endTime) <= 0
                    ? now.compareTo(settings.beginTime) >= 0 && now.compareTo(settings.endTime) < 0
                    : now.compareTo(settings.beginTime) >= 0 || now.compareTo(settings.endTime) < 0;
            return !quiet;
        }
    }
}
