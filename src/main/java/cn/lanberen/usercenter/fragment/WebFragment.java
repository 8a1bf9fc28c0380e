/*
 * Hosts a ProgressWebView; the getInstance overloads store its URL, mode and fragment name in a
 * Bundle. initView configures the settings, exposes AJavaScript to page scripts as "ajs", and
 * loads the URL only in the KEY_TYPE_TITLE and KEY_TYPE_CAN_GO_BACK modes. JavaScript interface
 * calls arrive on a WebView background thread, so they are turned into messages for MyHandler,
 * which was created on the UI thread and acts there. The fields and helpers at the end lay a black
 * fullscreen container over the window decor, hiding the status bar and forcing landscape while a
 * custom view is shown.
 */
package cn.lanberen.usercenter.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.view.ProgressWebView;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends BaseFragment{
    private final String TAG = WebFragment.class.getSimpleName();
    private ProgressWebView mWvOther;
    private int mType;
    private static final String KEY_TYPE = "type";
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";
    private static final String KEY_FRAGMENT_NAME = "fragment_name";
    public static final int KEY_TYPE_VIDEO = 15;
    public static final int KEY_TYPE_CAN_GO_BACK = 16;
    public static final int KEY_TYPE_TITLE = 99;
    public static final int KEY_TYPE_NO_APPBAR = 101;

    private final String CLAUSE_URL_KEY = "clause_url";//服务条款地址
    private final String DECLARA_URL_KEY = "declara_url";//隐私声明地址

    /**
     * Uses KEY_TYPE_TITLE, which is one of the two modes that load the URL.
     */
    public static WebFragment getInstance(String url, String fragmentName) {
        return getInstance(url, KEY_TYPE_TITLE, fragmentName);
    }

    public static WebFragment getInstance(String url) {
        return getInstance(url, KEY_TYPE_TITLE);
    }

    /**
     * Every overload ends here. The values go into the arguments Bundle, which is restored along
     * with the fragment when it is recreated.
     */
    public static WebFragment getInstance(String pageUrl, int keyType, String fragmentName) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, pageUrl);
        bundle.putInt(KEY_TYPE, keyType);
        bundle.putString(KEY_FRAGMENT_NAME, fragmentName);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static WebFragment getInstance(String url, int keyType) {
        return getInstance(url, keyType, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, null);
        findView(view);
        initView();
        setEvent();
        return view;
    }

    private void findView(View view) {
        mWvOther = (ProgressWebView) view.findViewById(R.id.wv_other);
    }

    private Handler mHandler;

    private void initView() {
        mHandler = new MyHandler();
        WebSettings settings = mWvOther.getSettings();
        settings.setJavaScriptEnabled(true);//设置在webView中打开的网页使用JavaScript
        settings.setUseWideViewPort(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);

        settings.setDefaultTextEncodingName("UTF8");
        settings.setSupportZoom(false);
        mWvOther.addJavascriptInterface(new AJavaScript(), "ajs");
        mWvOther.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from handling the link itself. Links without an
                // http or https scheme, such as a mailto: link, are dropped, and web links load in
                // this same view.
                if (!isWebUrl(url)) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.d(TAG, "onPageStarted  ==>" + url);
            }
        });

        // A missing type defaults to 0, which matches no case below, so no page is loaded.
        mType = getArguments().getInt(KEY_TYPE, 0);
        setFragmentName(getArguments().getString(KEY_FRAGMENT_NAME));
        // KEY_TYPE_VIDEO and KEY_TYPE_NO_APPBAR reach no load call here, so the view stays empty
        // in those modes.
        switch (mType) {
            case KEY_TYPE_CAN_GO_BACK:
            case KEY_TYPE_TITLE:
                mWvOther.loadUrl(getArguments().getString(KEY_URL));
                break;
            case KEY_TYPE_VIDEO:
                break;
            case KEY_TYPE_NO_APPBAR:
                break;
        }

    }

    private void setEvent() {

    }

    /**
     * The scheme is compared ignoring case, so an upper-case HTTPS scheme passes. A relative URL
     * has a null scheme and returns false.
     */
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Its methods are called by page scripts on a background thread, so each one only posts a
     * message to mHandler instead of touching views.
     */
    class AJavaScript {
        @JavascriptInterface
        public void close() {
            // Message 1 reaches MyHandler's case 1, which breaks without any action.
            mHandler.sendMessage(mHandler.obtainMessage(1));
        }

        @JavascriptInterface
        public void toast(String msg) {
            mHandler.sendMessage(mHandler.obtainMessage(2, msg));
        }

        @JavascriptInterface
        public void showView(String msg) {
            String title = null;
            String url = null;
            try {
                // Expects JSON with "title" and "url" keys. A bare URL string fails to parse, so
                // url becomes that string and title stays null. Valid JSON that lacks "url" also
                // lands in the catch block, so url is the whole JSON text, which then fails the
                // http(s) check in MyHandler.
                JSONObject jsonObject = new JSONObject(msg);
                title = jsonObject.getString(KEY_TITLE);
                url = jsonObject.getString(KEY_URL);
            } catch (JSONException e) {
                e.printStackTrace();
                url = msg;
            }
            LogUtils.d(TAG, "title:" + title + " url:" + url);
            // The URL message is posted before the title message, so they are handled in that
            // order; case 4 currently breaks without any action.
            mHandler.sendMessage(mHandler.obtainMessage(3, url));
            mHandler.sendMessage(mHandler.obtainMessage(4, title));
        }

        @JavascriptInterface
        public void setTitle(String title) {
            mHandler.sendMessage(mHandler.obtainMessage(4, title));
        }

    }

    /**
     * Created in initView on the UI thread, so every case runs on that thread and may touch views.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    showToast((String) msg.obj);
                    break;
                case 3:
                    // The scheme is checked again here, so a script cannot load a non-http(s) URL
                    // through showView.
                    if (isWebUrl((String) msg.obj)) {
                        mWvOther.loadUrl((String) msg.obj);
                    }
                    break;
                case 4:
                    break;
            }
        }
    }

    /**
     * 播放视频用的自定义视图
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * One shared, match-parent params instance is used both to wrap the custom view and to add its
     * container to the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * When a custom view is already showing, the new one is refused through its own callback and
     * the current one is kept.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // The view is wrapped in a black FullscreenHolder that covers the whole decor view. The
        // callback is stored so hideCustomView can notify the WebView later.
        Window window = getWindow();
        FrameLayout decor = (FrameLayout) window.getDecorView();
        fullscreenContainer = new FullscreenHolder(getContext());
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    // 隐藏视频全屏
    private void hideCustomView() {
        // Returns quietly when nothing is showing, so repeated hide calls do no harm.
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The WebView is told the custom view is gone only after the container has been removed
        // and the fields cleared.
        customViewCallback.onCustomViewHidden();
        mWvOther.setVisibility(View.VISIBLE);
    }

    // 显示状态栏
    private void setStatusBarVisibility(boolean visible) {
        LogUtils.d(TAG, "setStatusBarVisibility");
        // FLAG_FULLSCREEN is used as the mask: visible passes 0 and clears the flag, hidden sets
        // it. The orientation follows, portrait when visible and landscape when hidden.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mBaseActivity.setRequestedOrientation(visible ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    // 全屏容器界面
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch so that nothing reaches the views under the fullscreen overlay.
            return true;
        }
    }
}
