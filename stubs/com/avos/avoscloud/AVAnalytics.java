/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), backed by standin.LeanCloudBackend. */
package com.avos.avoscloud;

import android.content.Context;

import standin.LeanCloudBackend;

/**
 * Page and event statistics, recorded by the backend stand-in.
 */
public class AVAnalytics {
    public static void onResume(Context context, String pageName) {
        LeanCloudBackend.get().recordAnalytics("pageStart", pageName);
    }

    public static void onPause(Context context, String pageName) {
        LeanCloudBackend.get().recordAnalytics("pageEnd", pageName);
    }

    public static void onFragmentStart(String pageName) {
        LeanCloudBackend.get().recordAnalytics("pageStart", pageName);
    }

    public static void onFragmentEnd(String pageName) {
        LeanCloudBackend.get().recordAnalytics("pageEnd", pageName);
    }

    public static void onEvent(Context context, String eventId) {
        LeanCloudBackend.get().recordAnalytics("event", eventId);
    }
}
