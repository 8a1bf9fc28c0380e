/* Stand-in for the EZVIZ SDK (com.videogo), backed by standin.EzvizCloud. */
package com.videogo.openapi.bean;

/**
 * A camera's firmware: the version it runs, the newest the platform offers, whether it should be
 * upgraded (1) and what the upgrade brings.
 */
public class EZDeviceVersion {
    private final String currentVersion;
    private final String newestVersion;
    private final int isNeedUpgrade;
    private final String upgradeDesc;

    public EZDeviceVersion(String currentVersion, String newestVersion, int isNeedUpgrade, String upgradeDesc) {
        this.currentVersion = currentVersion;
        this.newestVersion = newestVersion;
        this.isNeedUpgrade = isNeedUpgrade;
        this.upgradeDesc = upgradeDesc;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getNewestVersion() {
        return newestVersion;
    }

    public int getIsNeedUpgrade() {
        return isNeedUpgrade;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }
}
