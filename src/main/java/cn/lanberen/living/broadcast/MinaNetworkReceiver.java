/*
 * Reacts to connectivity changes for one device: when the network comes back it asks the shared
 * Mina client manager to create a client for the stored device id, and when the network is lost it
 * asks the manager to release that client.
 */
package cn.lanberen.living.broadcast;

import android.content.Context;

import cn.lanberen.lib.receiver.NetworkChangeReceiver;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.controller.MinaClientManager;

public class MinaNetworkReceiver extends NetworkChangeReceiver {

    private static final String TAG = MinaNetworkReceiver.class.getSimpleName();

    /**
     * Kept only to reach the manager singleton each time the network state changes.
     */
    private Context mContext;

    private String mDeviceId;

    /**
     * The device id is fixed at construction, so each receiver instance serves exactly one device.
     */
    public MinaNetworkReceiver(Context context, String deviceId) {
        mContext = context;
        mDeviceId = deviceId;
    }

    @Override
    public void onNetworkChange(boolean networkState) {
        LogUtils.d(TAG, "networkState " + networkState);
        if (networkState) {
            // 建立mina
            MinaClientManager.getInstance(mContext).createMinaClient(mDeviceId);
        } else {
            // 断开mina
            MinaClientManager.getInstance(mContext).releaseClient(mDeviceId);
        }
    }
}
