/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), backed by standin.LeanCloudBackend. */
package com.avos.avoscloud;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This app install: its id is made once and kept in preferences.
 */
public class AVInstallation extends AVObject {
    private static AVInstallation sCurrent;

    private AVInstallation(String installationId) {
        super("_Installation");
        put("installationId", installationId);
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (sCurrent == null) {
            String id = null;
            SharedPreferences prefs = null;
            if (AVOSCloud.applicationContext != null) {
                prefs = AVOSCloud.applicationContext.getSharedPreferences("AVInstallation", 0);
                id = prefs.getString("installationId", null);
            }
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                if (prefs != null) {
                    prefs.edit().putString("installationId", id).apply();
                }
            }
            sCurrent = new AVInstallation(id);
        }
        return sCurrent;
    }

    public String getInstallationId() {
        return getString("installationId");
    }
}
