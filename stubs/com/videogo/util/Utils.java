/* Stand-in for the EZVIZ SDK (com.videogo): its layout helpers. */
package com.videogo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.RelativeLayout;

public class Utils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The largest player of the given height/width ratio that fits the space: in portrait the
     * given width and height, in landscape the whole space.
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(double ratio, int orientation, int width, int height,
                                                            int spaceWidth, int spaceHeight) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return new RelativeLayout.LayoutParams(width, height);
        }
        int w = spaceWidth;
        int h = (int) (spaceWidth * ratio);
        if (h > spaceHeight) {
            h = spaceHeight;
            w = (int) (spaceHeight / ratio);
        }
        return new RelativeLayout.LayoutParams(w, h);
    }
}
