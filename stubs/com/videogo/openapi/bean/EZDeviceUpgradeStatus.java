/* Stand-in for the EZVIZ SDK (com.videogo), backed by standin.EzvizCloud. */
package com.videogo.openapi.bean;

/**
 * Where a camera's firmware upgrade stands: 0 upgrading, 1 restarting, 2 done (or none), 3 failed.
 */
public class EZDeviceUpgradeStatus {
    private final int upgradeStatus;

    public EZDeviceUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }
}
