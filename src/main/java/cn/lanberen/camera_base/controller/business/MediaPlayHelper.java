/*
 * Switches an activity's window into and out of fullscreen by setting or clearing window flags.
 */
package cn.lanberen.camera_base.controller.business;

import android.app.Activity;
import android.view.WindowManager;

public class MediaPlayHelper {

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // 取消全屏设置
    public static void quitFullScreen(Activity activity) {
        final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Clears only the fullscreen bit in the current attributes and keeps the other flags; the
        // no-limits layout flag is then cleared as well.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
