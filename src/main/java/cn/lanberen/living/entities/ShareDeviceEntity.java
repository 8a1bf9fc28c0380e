/*
 * A plain Serializable bean, which a ShareInfoEntity needs of its devices so they serialize with
 * it. check records whether the gateway is ticked and starts false.
 */
package cn.lanberen.living.entities;

import java.io.Serializable;

/**
 * 分享中的一个网关, 在分享详情页里可选中
 */
public class ShareDeviceEntity implements Serializable {
    private String id;
    private String deviceName;
    private String deviceNum;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
