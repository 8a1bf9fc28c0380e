/*
 * Stands in for the LeChange open SDK (com.lechange.opensdk): the two-way talk listener.
 * onTalkResult(result, type): type 99 means result is an OpenAPI code (e.g. "OP1009"); any other
 * type (0) is an RTSP state: "-1" talk error, "0" bad play string, "1" teardown, "3"
 * authentication failed, "4" talk session set up. onTalkPlayReady follows a "4" when the device's
 * audio starts. The talk stand-in calls them on the main thread.
 */
package com.lechange.opensdk.listener;

public abstract class LCOpenSDK_TalkerListener {

    public void onTalkResult(String result, int type) {
    }

    public void onTalkPlayReady() {
    }
}
