/* Stand-in for the EZVIZ SDK (com.videogo): the phone's screen metrics the SDK keeps. */
package com.videogo.util;

import android.app.Application;

public class LocalInfo {
    private static LocalInfo sInstance;

    private final Application mApplication;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mNavigationBarHeight;

    private LocalInfo(Application application) {
        mApplication = application;
    }

    /**
     * Once per process; later calls keep the first instance.
     */
    public static synchronized void init(Application application) {
        if (sInstance == null) {
            sInstance = new LocalInfo(application);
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
