package cn.lanberen.camera_base.controller.business;

/**
 * One video channel of a LeChange camera: the camera's device code (serial number), the channel's
 * index on it (0 for a single-lens camera) and a display name.
 */
public class ChannelInfo {

    private String deviceCode;
    private int index;
    private String name;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
