package cn.lanberen.lib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands files to other apps.
 */
public class ActionUtils {
    private static final String TAG = ActionUtils.class.getSimpleName();

    /**
     * Opens the file in an app that views the MIME type. From Android 7 the file goes out through
     * the app's FileProvider ("<package>.fileProvider", as the photo screens use it).
     */
    public static void startActionView(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.w(TAG, "no app views " + mimeType, e);
            ToastUtils.show(context, "没有可以打开该文件的应用");
        }
    }
}
