/* Stand-in for Hikvision's Wi-Fi configuration library (com.hikvision.wifi.configuration), used by the EZVIZ SDK stand-in. */
package com.hikvision.wifi.configuration;

/**
 * Told about the cameras that the phone's Wi-Fi setup reaches.
 */
public interface DeviceDiscoveryListener {

    void onDeviceFound(DeviceInfo deviceInfo);

    void onDeviceLost(DeviceInfo deviceInfo);

    void onError(String errorMsg, int errorCode);
}
