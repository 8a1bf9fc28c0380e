/*
 * ContentObserver that registers itself on the activity's ContentResolver in its constructor, for
 * the URI and all its descendants, and stays registered until release() is called. The static
 * notifyDataSetChange sends a change for each given URI and does nothing when the context or the
 * array is null.
 */
package cn.lanberen.lib.controller;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

//通过ContentResolver监听并通知数据变化
public class DataHelper extends ContentObserver {
    private Activity mActivity;

    public DataHelper(Activity activity, String uri) {
        // The no-argument Handler binds to the constructing thread's Looper, so construction needs
        // a thread that has one.
        super(new Handler());
        mActivity = activity;
        mActivity.getContentResolver().registerContentObserver(Uri.parse(uri), true, this);
    }

    public static void notifyDataSetChange(Context context, String... mUri) {
        if (context != null && mUri != null) {
            for (String uri : mUri) {
                context.getContentResolver().notifyChange(Uri.parse(uri), null);
            }
        }
    }


    public void release() {
        mActivity.getContentResolver().unregisterContentObserver(this);
    }

}
