/* Stand-in for the EZVIZ SDK (com.videogo), backed by standin.EzvizCloud. */
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

/**
 * One channel of a camera, with the picture quality it streams.
 */
public class EZCameraInfo {
    private final String deviceSerial;
    private final int cameraNo;
    private final EZConstants.EZVideoLevel videoLevel;

    public EZCameraInfo(String deviceSerial, int cameraNo, EZConstants.EZVideoLevel videoLevel) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.videoLevel = videoLevel;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public EZConstants.EZVideoLevel getVideoLevel() {
        return videoLevel;
    }
}
