/*
 * Each public method fills a Platform.ShareParams with the fields its target platform reads, then
 * passes it to share. share looks up the platform by its ShareSDK name, attaches the listener and
 * starts the share. The constructor initialises ShareSDK with the given context, so an instance
 * must exist before any share. stopShareSdk uses the same stored context. Results reach the caller
 * only through the listener passed with each call.
 */
package cn.lanberen.utils;

import android.content.Context;
import android.graphics.Bitmap;

import cn.lanberen.lib.utils.LogUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares web pages, pictures and texts to QQ, QQ zone, WeChat, WeChat moments and SMS through
 * ShareSDK, which it starts when made; stopShareSdk stops it again. Each result goes to the given
 * listener.
 */
public class ShareSdkUtils {
    private static final String TAG = ShareSdkUtils.class.getSimpleName();

    /**
     * These strings are the platform names handed to ShareSDK.getPlatform, so each must match a
     * name ShareSDK knows.
     */
    private static final String QQ = "QQ";
    private static final String QZONE = "QZone";
    private static final String WECHAT = "Wechat";
    private static final String WECHAT_MOMENTS = "WechatMoments";
    private static final String SHORT_MESSAGE = "ShortMessage";

    private Context mContext;

    public ShareSdkUtils(Context context) {
        mContext = context;
        // Every new instance calls initSDK again with its own context.
        ShareSDK.initSDK(context);
    }

    /**
     * For QQ the link goes in titleUrl, no share type is set, and the picture is a local file
     * path.
     */
    public void shareQQ_WebPage(String url, String title, String text, String imagePath, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setText(text);
        sp.setImagePath(imagePath);
        share(QQ, sp, listener);
    }

    public void shareQZone_WebPage(String url, String title, String text, String imagePath, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setText(text);
        sp.setImagePath(imagePath);
        // QZone also takes a site URL, filled with the same link as the title URL.
        sp.setSiteUrl(url);
        share(QZONE, sp, listener);
    }

    public void shareWechat_WebPage(String url, String title, String text, Bitmap image, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // The WeChat page shares set SHARE_WEBPAGE and pass the link through setUrl, not
        // setTitleUrl. This one sends the picture as an in-memory Bitmap; the moments variant
        // below takes a file path.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(url);
        sp.setTitle(title);
        sp.setText(text);
        sp.setImageData(image);
        share(WECHAT, sp, listener);
    }

    public void shareWechatFriends_WebPage(String url, String title, String text, String imagePath, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(url);
        sp.setTitle(title);
        sp.setText(text);
        sp.setImagePath(imagePath);
        // Despite the method name, this posts to WeChat moments.
        share(WECHAT_MOMENTS, sp, listener);
    }

    /**
     * A text message carries only the text, with no link or title.
     */
    public void shareMessage_Text(String text, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(text);
        share(SHORT_MESSAGE, sp, listener);
    }

    public void shareQQ_ImagePath(String imagePath, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Image shares set SHARE_IMAGE and carry no link. The WeChat and SMS image shares also set
        // a title; the QQ one does not.
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(imagePath);
        share(QQ, sp, listener);
    }

    public void shareWeChat_ImagePath(String imagePath, String title, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle(title);
        sp.setImagePath(imagePath);
        share(WECHAT, sp, listener);
    }

    public void shareMessage_ImagePath(String imagePath, String title, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle(title);
        sp.setImagePath(imagePath);
        share(SHORT_MESSAGE, sp, listener);
    }

    public void stopShareSdk() {
        ShareSDK.stopSDK(mContext);
    }

    private void share(String platformName, Platform.ShareParams sp, PlatformActionListener listener) {
        LogUtils.d(TAG, "share to " + platformName);
        Platform platform = ShareSDK.getPlatform(platformName);
        // The listener is attached before share is called, so it receives the outcome of this
        // share.
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }
}
