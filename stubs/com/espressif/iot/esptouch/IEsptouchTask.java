/* Stand-in for the ESP-Touch library (com.espressif.iot.esptouch), backed by standin.HomeGateway. */
package com.espressif.iot.esptouch;

import java.util.List;

/**
 * One smart-config run: broadcasts a Wi-Fi network's SSID and password until the expected number
 * of devices report that they joined it, the time is up, or it is interrupted.
 */
public interface IEsptouchTask {

    void interrupt();

    /**
     * Blocks; never returns an empty list: without any device the single result is a failure (or
     * a cancellation after interrupt).
     */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);
}
