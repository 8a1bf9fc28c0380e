/* Stand-in for the EZVIZ SDK (com.videogo): its listener interfaces. */
package com.videogo.openapi;

public class EZOpenSDKListener {

    /**
     * Receives the raw stream while a player records.
     */
    public interface EZStandardFlowCallback {
        void onStandardFlowCallback(int type, byte[] buffer, int size);
    }
}
