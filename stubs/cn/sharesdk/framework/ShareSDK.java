/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), which hands a share to another app (QQ, WeChat,
 * the SMS app). No such app is here: a share that carries what its kind needs completes to the
 * named platform, is kept in a list a person or a test can read, and is reported to its listener.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareSDK {

    /**
     * A completed share: the platform, what was shared, and the listener it was reported to.
     */
    public static class Share {
        public final String platform;
        public final HashMap<String, Object> params;
        public final PlatformActionListener listener;

        Share(String platform, HashMap<String, Object> params, PlatformActionListener listener) {
            this.platform = platform;
            this.params = params;
            this.listener = listener;
        }
    }

    private static final List<Share> sShares = new ArrayList<Share>();
    private static Context sContext;

    public static synchronized void initSDK(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized void stopSDK(Context context) {
        sContext = null;
    }

    static synchronized boolean isStarted() {
        return sContext != null;
    }

    /**
     * The platform of that name ("QQ", "QZone", "Wechat", "WechatMoments", "ShortMessage").
     */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    static synchronized void completed(Share share) {
        sShares.add(share);
    }

    /**
     * The shares completed and reported so far, oldest first.
     */
    public static synchronized List<Share> getShares() {
        return new ArrayList<Share>(sShares);
    }

    public static synchronized void reset() {
        sShares.clear();
        sContext = null;
    }
}
