/* Stand-in for the EZVIZ SDK (com.videogo): its layout helpers. */
package com.videogo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.RelativeLayout;

public class Utils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The size of a video of the given ratio (height / width): in portrait the default size
     * given, in landscape the largest one that fits the screen.
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(double playRatio, int orientation, int defaultWidth,
                                                            int defaultHeight, int screenWidth, int screenHeight) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return new RelativeLayout.LayoutParams(defaultWidth, defaultHeight);
        }
        int width = Math.max(screenWidth, screenHeight);
        int height = Math.min(screenWidth, screenHeight);
        if (width * playRatio <= height) {
            height = (int) (width * playRatio);
        } else {
            width = (int) (height / playRatio);
        }
        return new RelativeLayout.LayoutParams(width, height);
    }
}
