/*
 * Stands in for the LeChange open SDK (com.lechange.opensdk): its Wi-Fi setup, which sends a
 * network's name and password to one camera (by its serial number). The camera, registered with
 * standin.LeChangeCloud, joins the network when it has none and the password is right (see
 * standin.WifiRouters), and comes online on the platform; the app learns of it by asking the
 * platform (deviceOnline).
 */
package com.lechange.opensdk.configwifi;

import android.os.Handler;
import android.os.Looper;

import standin.LeChangeCloud;
import standin.WifiRouters;

public class LCOpenSDK_ConfigWifi {

    /** Time a camera takes to join the network and reach the platform. */
    static final long JOIN_MS = 15000;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts sending; 0 once started. handler receives the SDK's progress messages, of which this
     * stand-in sends none.
     */
    public static int configWifiStart(final String deviceId, String ssid, String password, String capabilities, Handler handler) {
        configWifiStop();
        LeChangeCloud.Camera camera = LeChangeCloud.get().getCamera(deviceId);
        if (camera != null && camera.status == LeChangeCloud.STATUS_OFFLINE && WifiRouters.get().accepts(ssid, password)) {
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LeChangeCloud.get().setOnline(deviceId, true);
                }
            }, JOIN_MS);
        }
        return 0;
    }

    /**
     * Stops sending; a camera that has not joined yet does not.
     */
    public static int configWifiStop() {
        sHandler.removeCallbacksAndMessages(null);
        return 0;
    }
}
