/* Stand-in for Hikvision's Wi-Fi configuration library (com.hikvision.wifi.configuration), used by the EZVIZ SDK stand-in. */
package com.hikvision.wifi.configuration;

/**
 * A camera found during Wi-Fi setup: its serial number and how far it has got (WIFI: joined the
 * network; PLAT: registered with the platform).
 */
public class DeviceInfo {

    public enum State {
        WIFI, PLAT
    }

    private final String serialNo;
    private final State state;

    public DeviceInfo(String serialNo, State state) {
        this.serialNo = serialNo;
        this.state = state;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public State getState() {
        return state;
    }

    @Override
    public String toString() {
        return "DeviceInfo{serialNo=" + serialNo + ", state=" + state + "}";
    }
}
