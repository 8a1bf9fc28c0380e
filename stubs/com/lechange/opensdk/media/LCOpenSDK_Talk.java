/*
 * Stands in for the LeChange open SDK (com.lechange.opensdk): two-way talk with a camera. The real
 * one streams the phone's microphone to the device; this one asks the in-process cloud
 * (standin.LeChangeCloud) whether the device may be opened and reports to the listener, on the
 * main thread and after the call returns: onTalkResult("4", 0) then onTalkPlayReady() when the
 * talk opens; onTalkResult(code, 99) with the cloud's code ("OP1009", "DV1007", "DV1009") or, for
 * a bad token, onTalkResult("3", 0) when it is refused. One talk at a time: a new playTalk or a
 * stopTalk ends the previous one, whose pending reports are dropped.
 */
package com.lechange.opensdk.media;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lechange.opensdk.listener.LCOpenSDK_TalkerListener;

import standin.LeChangeCloud;

public class LCOpenSDK_Talk {

    private static LCOpenSDK_TalkerListener sListener;
    private static int sSession;

    public static synchronized void setListener(LCOpenSDK_TalkerListener listener) {
        sListener = listener;
    }

    /**
     * Opens a talk with the device's channel 0. Returns 1 when it opens, -1 when it is refused
     * (the listener hears either way).
     */
    public static synchronized int playTalk(String token, String deviceId) {
        final int session = ++sSession;
        if (TextUtils.isEmpty(deviceId)) {
            report(session, LCOpenSDK_PlayWindow.STATE_PACKET_FRAME_ERROR, LCOpenSDK_PlayWindow.RESULT_SOURCE_RTSP, false);
            return -1;
        }
        LeChangeCloud.Reply reply = LeChangeCloud.get().openStream(token, deviceId, 0);
        if (reply.isOk()) {
            report(session, LCOpenSDK_PlayWindow.STATE_RTSP_PLAY_READY, LCOpenSDK_PlayWindow.RESULT_SOURCE_RTSP, true);
            return 1;
        }
        if (reply.code.startsWith("TK")) {
            report(session, LCOpenSDK_PlayWindow.STATE_RTSP_AUTHORIZATION_FAIL, LCOpenSDK_PlayWindow.RESULT_SOURCE_RTSP, false);
        } else {
            report(session, reply.code, LCOpenSDK_PlayWindow.RESULT_SOURCE_OPENAPI, false);
        }
        return -1;
    }

    /**
     * Ends the talk. Reports nothing.
     */
    public static synchronized int stopTalk() {
        sSession++;
        return 1;
    }

    private static void report(final int session, final String result, final int type, final boolean ready) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LCOpenSDK_TalkerListener listener;
                synchronized (LCOpenSDK_Talk.class) {
                    if (session != sSession) {
                        return;
                    }
                    listener = sListener;
                }
                if (listener == null) {
                    return;
                }
                listener.onTalkResult(result, type);
                if (ready) {
                    synchronized (LCOpenSDK_Talk.class) {
                        if (session != sSession) {
                            return;
                        }
                    }
                    listener.onTalkPlayReady();
                }
            }
        });
    }
}
