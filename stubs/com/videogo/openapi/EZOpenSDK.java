/* Stand-in for the EZVIZ SDK (com.videogo), backed by standin.EzvizCloud. */
package com.videogo.openapi;

/**
 * The SDK's entry point.
 */
public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }
}
