/*
 * Read-only holder for a connection's Wi-Fi name, signal reading, client IP and MAC address, all
 * kept as strings. getWifiStrength returns the wifiRssi field unchanged.
 */
package cn.lanberen.living.entities;

public class NetworkEntity {

    private String wifiName;
    private String wifiRssi;
    private String clientIp;
    private String macAddress;

    public String getWifiName() {
        return wifiName;
    }

    public String getWifiStrength() {
        return wifiRssi;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getMacAddress() {
        return macAddress;
    }

}
