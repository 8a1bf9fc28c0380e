/* Stand-in for the EZVIZ SDK (com.videogo): its listener interfaces. */
package com.videogo.openapi;

public class EZOpenSDKListener {

    /**
     * Receives the raw stream of a local recording, buffer by buffer (type 1 header, 2 data).
     */
    public interface EZStandardFlowCallback {
        void onStandardFlowCallback(int type, byte[] buffer, int size);
    }
}
