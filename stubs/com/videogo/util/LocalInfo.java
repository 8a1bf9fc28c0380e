/* Stand-in for the EZVIZ SDK (com.videogo): the screen sizes its players lay out with. */
package com.videogo.util;

import android.app.Application;

public class LocalInfo {
    private static LocalInfo sInstance;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mNavigationBarHeight;

    public static synchronized void init(Application application) {
        if (sInstance == null) {
            sInstance = new LocalInfo();
        }
    }

    public static synchronized LocalInfo getInstance() {
        return sInstance;
    }

    public void setScreenWidthHeight(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public void setNavigationBarHeight(int height) {
        mNavigationBarHeight = height;
    }

    public int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }
}
