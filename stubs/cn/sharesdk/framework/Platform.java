/*
 * Stand-in for ShareSDK (cn.sharesdk.framework): a share platform. share() checks that the SDK is
 * started and that the parameters carry what their kind of share needs (a web page its url, an
 * image a readable picture, a text its text) and reports on the main thread, as onComplete with
 * the shared parameters or onError with the reason.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            params.put("imageData", imageData);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<String, Object>(params);
        }
    }

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams shareParams) {
        final HashMap<String, Object> params = shareParams.toMap();
        final String error = check(params);
        final PlatformActionListener reportTo = listener;
        // Only onComplete or onError is ever reported here, since no other app opens for the
        // person to back out of; the real platform also reports onCancel when the share is
        // abandoned there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    ShareSDK.completed(new ShareSDK.Share(name, params, reportTo));
                }
                if (reportTo == null) {
                    return;
                }
                if (error == null) {
                    reportTo.onComplete(Platform.this, ACTION_SHARE, params);
                } else {
                    reportTo.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException(error));
                }
            }
        });
    }

    /**
     * Why the share cannot be made, or null when it can.
     */
    private static String check(HashMap<String, Object> params) {
        if (!ShareSDK.isStarted()) {
            return "ShareSDK is not started (initSDK)";
        }
        String imagePath = (String) params.get("imagePath");
        if (!TextUtils.isEmpty(imagePath) && !new File(imagePath).isFile()) {
            return "image not found: " + imagePath;
        }
        boolean image = !TextUtils.isEmpty(imagePath) || params.get("imageData") != null;
        boolean text = !TextUtils.isEmpty((String) params.get("text"));
        boolean url = !TextUtils.isEmpty((String) params.get("url")) || !TextUtils.isEmpty((String) params.get("titleUrl"));
        Object type = params.get("shareType");
        if (type == null) {
            return image || text || url ? null : "nothing to share";
        }
        switch ((Integer) type) {
            case SHARE_IMAGE:
                return image ? null : "an image share needs an image";
            case SHARE_WEBPAGE:
                return url ? null : "a web page share needs its url";
            case SHARE_TEXT:
                return text ? null : "a text share needs a text";
            default:
                return "unknown share type " + type;
        }
    }
}
