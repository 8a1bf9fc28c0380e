/*
 * Turns each connectivity broadcast into one yes/no callback. onReceive ignores other actions,
 * asks ConnectivityManager for the active network and passes whether it is connected to the
 * subclass's onNetworkChange.
 */
package cn.lanberen.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered for {@link ConnectivityManager#CONNECTIVITY_ACTION}; tells a subclass whether a network
 * is connected after each change.
 */
public abstract class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing manager or no active network both count as disconnected, so
            // onNetworkChange(false) is called instead of throwing.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            onNetworkChange(info != null && info.isConnected());
        }
    }

    /**
     * Called once per connectivity broadcast from onReceive; true only when an active network
     * reports isConnected.
     */
    public abstract void onNetworkChange(boolean networkState);
}
