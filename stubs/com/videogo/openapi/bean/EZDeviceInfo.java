/* Stand-in for the EZVIZ SDK (com.videogo), backed by standin.EzvizCloud. */
package com.videogo.openapi.bean;

/**
 * A camera's state on the platform: status 1 online, isEncrypt 1 when its video is encrypted.
 */
public class EZDeviceInfo {
    private final int status;
    private final int isEncrypt;

    public EZDeviceInfo(int status, int isEncrypt) {
        this.status = status;
        this.isEncrypt = isEncrypt;
    }

    public int getStatus() {
        return status;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }
}
