/*
 * Registers as a broadcast receiver whose onReceive does nothing, so its broadcasts currently
 * trigger no behaviour.
 */
package cn.lanberen.living.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * <广播接收类>
 * 
 */
public class ScreenInfoReportReceiver extends BroadcastReceiver {

    public ScreenInfoReportReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }

}
