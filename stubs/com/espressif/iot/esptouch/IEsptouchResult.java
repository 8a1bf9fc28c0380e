/* Stand-in for the ESP-Touch library (com.espressif.iot.esptouch), backed by standin.HomeGateway. */
package com.espressif.iot.esptouch;

/**
 * What one device reported, or the failure or cancellation of the run.
 */
public interface IEsptouchResult {

    boolean isSuc();

    boolean isCancelled();
}
