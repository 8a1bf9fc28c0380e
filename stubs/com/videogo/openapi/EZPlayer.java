/* Stand-in for the EZVIZ SDK (com.videogo), backed by standin.EzvizCloud. */
package com.videogo.openapi;

/**
 * A player for one channel of a camera, with the verify code its encrypted video needs.
 */
public class EZPlayer {
    private final String mDeviceSerial;
    private final int mCameraNo;
    private String mVerifyCode;

    EZPlayer(String deviceSerial, int cameraNo) {
        mDeviceSerial = deviceSerial;
        mCameraNo = cameraNo;
    }

    public void setPlayVerifyCode(String verifyCode) {
        mVerifyCode = verifyCode;
    }
}
