/* Stand-in for the EZVIZ SDK (com.videogo), backed by standin.EzvizCloud. */
package com.videogo.openapi.bean;

/**
 * One channel of a camera.
 */
public class EZCameraInfo {
    private final int cameraNo;

    public EZCameraInfo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public int getCameraNo() {
        return cameraNo;
    }
}
