/* Stand-in for the EZVIZ SDK (com.videogo), backed by standin.EzvizCloud. */
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

/**
 * One channel of a camera.
 */
public class EZCameraInfo {
    private final int cameraNo;
    private String deviceSerial;
    private EZConstants.EZVideoLevel videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED;

    public EZCameraInfo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public EZCameraInfo(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    /**
     * The quality the channel's live video is sent in.
     */
    public EZConstants.EZVideoLevel getVideoLevel() {
        return videoLevel;
    }

    public int getCameraNo() {
        return cameraNo;
    }
}
