package cn.lanberen.lib.base;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

/**
 * Base of the app's Application. The library never opens app screens itself: reLogin is
 * overridden by the app.
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication sInstance;
    private RefWatcher mRefWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            mRefWatcher = LeakCanary.install(this);
        }
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public RefWatcher getRefWatcher() {
        return mRefWatcher;
    }

    /**
     * Called when the session has ended (expired, logged out or password changed): opens the login
     * screen.
     */
    public abstract void reLogin();
}
