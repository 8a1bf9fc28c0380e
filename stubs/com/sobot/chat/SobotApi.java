/*
 * Stand-in for the Sobot customer-service SDK (com.sobot.chat). Starting a chat is recorded with the
 * visitor's information and logged; no chat window is shown.
 */
package com.sobot.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sobot.chat.api.model.Information;

import java.util.ArrayList;
import java.util.List;

public class SobotApi {
    private static final String TAG = "SobotApi";
    private static final List<Information> sChats = new ArrayList<Information>();

    /**
     * As the SDK does, a chat without an app key is refused (logged, nothing started).
     */
    public static void startSobotChat(Context context, Information info) {
        if (context == null || info == null || TextUtils.isEmpty(info.getAppkey())) {
            Log.e(TAG, "startSobotChat: no app key, chat not started");
            return;
        }
        synchronized (sChats) {
            sChats.add(info);
        }
        Log.i(TAG, "chat started: appkey=" + info.getAppkey() + ", tel=" + info.getTel()
                + ", robot first=" + info.isArtificialIntelligence());
    }

    /**
     * The chats started so far, oldest first.
     */
    public static List<Information> getChats() {
        synchronized (sChats) {
            return new ArrayList<Information>(sChats);
        }
    }

    public static void reset() {
        synchronized (sChats) {
            sChats.clear();
        }
    }
}
