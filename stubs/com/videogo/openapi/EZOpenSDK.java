/* Stand-in for the EZVIZ SDK (com.videogo), backed by standin.EzvizCloud. */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceUpgradeStatus;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

import java.util.List;

import standin.EzvizCloud;

/**
 * The SDK's entry point. Platform calls block (call them off the main thread) and act as the user
 * of the access token set last. The Wi-Fi setup reports on the main thread.
 */
public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    /** Time a camera takes to join the network it was told, and then to reach the platform. */
    static final long JOIN_WIFI_MS = 5000;
    static final long REACH_PLATFORM_MS = 10000;

    private volatile String mAccessToken;
    private final Handler mConfigHandler = new Handler(Looper.getMainLooper());

    private static volatile boolean sShowLog = true;
    private static volatile boolean sP2P;
    private static volatile String sAppKey;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK for the app of the key (the key the EZVIZ platform gave the app); false
     * without one.
     */
    public static boolean initLib(Application application, String appKey, String apiUrl) {
        if (application == null || appKey == null || appKey.isEmpty()) {
            return false;
        }
        sAppKey = appKey;
        if (sShowLog) {
            android.util.Log.d("EZOpenSDK", "initLib " + appKey + (sP2P ? ", P2P on" : ""));
        }
        return true;
    }

    public static void showSDKLog(boolean show) {
        sShowLog = show;
    }

    public static void enableP2P(boolean enable) {
        sP2P = enable;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    /**
     * Stops the player's stream, talk and recording.
     */
    public void releasePlayer(EZPlayer player) {
        if (player != null) {
            player.stopRealPlay();
        }
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    String accessToken() {
        return mAccessToken;
    }

    /**
     * The picture quality the camera's channel streams from now on (0 fluent, 1 balanced, 2 HD).
     */
    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        try {
            EzvizCloud.get().setVideoLevel(mAccessToken, deviceSerial, cameraNo, videoLevel);
            return true;
        } catch (EzvizCloud.Failure f) {
            throw error(f);
        }
    }

    public EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException {
        try {
            EzvizCloud.Camera camera = EzvizCloud.get().deviceInfo(mAccessToken, deviceSerial);
            synchronized (EzvizCloud.get()) {
                boolean offered = camera.newVersion != null && !camera.upgrading;
                return new EZDeviceVersion(camera.version, offered ? camera.newVersion : camera.version,
                        offered ? 1 : 0, camera.upgradeDesc);
            }
        } catch (EzvizCloud.Failure f) {
            throw error(f);
        }
    }

    public EZDeviceUpgradeStatus getDeviceUpgradeStatus(String deviceSerial) throws BaseException {
        try {
            EzvizCloud.Camera camera = EzvizCloud.get().deviceInfo(mAccessToken, deviceSerial);
            return new EZDeviceUpgradeStatus(camera.upgrading ? 0 : 2);
        } catch (EzvizCloud.Failure f) {
            throw error(f);
        }
    }

    public void upgradeDevice(String deviceSerial) throws BaseException {
        try {
            EzvizCloud.get().upgrade(mAccessToken, deviceSerial);
        } catch (EzvizCloud.Failure f) {
            throw error(f);
        }
    }

    /**
     * The camera's state for adding it: returned when it is online and added to no one, else
     * thrown (120020 online and yours, 120022 online and someone else's, 120023 offline, 120029
     * offline and yours, 120024 offline and someone else's, 120002 unknown to the platform).
     */
    public EZProbeDeviceInfo probeDeviceInfo(String deviceSerial) throws BaseException {
        try {
            EzvizCloud.Camera camera = EzvizCloud.get().probe(mAccessToken, deviceSerial);
            EZProbeDeviceInfo info = new EZProbeDeviceInfo();
            info.setStatus(camera.online ? 1 : 0);
            return info;
        } catch (EzvizCloud.Failure f) {
            throw error(f);
        }
    }

    public boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        try {
            EzvizCloud.get().addDevice(mAccessToken, deviceSerial, verifyCode);
            return true;
        } catch (EzvizCloud.Failure f) {
            throw error(f);
        }
    }

    /**
     * Sends the network's name and password to the cameras around that wait for a network. Each
     * one that can join it is reported found in state WIFI, and in state PLAT once it is online on
     * the platform. Cameras that cannot join report nothing.
     */
    public boolean startConfigWifi(Context context, String ssid, String password, final DeviceDiscoveryListener listener) {
        stopConfigWiFi();
        List<EzvizCloud.Camera> joining = EzvizCloud.get().camerasJoining(ssid, password);
        for (final EzvizCloud.Camera camera : joining) {
            mConfigHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onDeviceFound(new DeviceInfo(camera.deviceSerial, DeviceInfo.State.WIFI));
                }
            }, JOIN_WIFI_MS);
            mConfigHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EzvizCloud.get().setOnline(camera.deviceSerial, true);
                    listener.onDeviceFound(new DeviceInfo(camera.deviceSerial, DeviceInfo.State.PLAT));
                }
            }, JOIN_WIFI_MS + REACH_PLATFORM_MS);
        }
        return true;
    }

    /**
     * Stops the setup; cameras not yet reported stop listening.
     */
    public void stopConfigWiFi() {
        mConfigHandler.removeCallbacksAndMessages(null);
    }

    static BaseException error(EzvizCloud.Failure f) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.errorCode = f.code;
        errorInfo.description = f.getMessage();
        return new BaseException(errorInfo);
    }
}
