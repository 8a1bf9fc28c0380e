package cn.lanberen.jpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanberen.jpush.utils.JPushCommonUtils;

/**
 * Receives the package's UPDATE_ALIAS broadcast (after JPush starts, after a login or logout,
 * and on each retry) and binds the push alias to the current user.
 */
public class UpdateAliasReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        JPushCommonUtils.updateAlias(context);
    }
}
