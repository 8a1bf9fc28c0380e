package cn.lanberen.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.lib.utils.LogUtils;

/**
 * Loading / result overlay placed over a screen's content. It has three states, the codes callers
 * pass to loadComplete and read from getLoadStatus:
 * <ul>
 * <li>1, loaded: the overlay is gone and the content underneath can be used;</li>
 * <li>2, failed or empty: the overlay shows a view (an error or no-data view, or a message) and,
 * where asked, a tap on it calls the reload listener;</li>
 * <li>3, loading: the overlay shows a loading view.</li>
 * </ul>
 * A load view that is visible when inflated starts in the loading state; one declared
 * android:visibility="gone" starts as loaded and stays hidden until startLoading.
 */
public class LoadView extends RelativeLayout {

    private static final String TAG = LoadView.class.getSimpleName();

    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_FAIL = 2;
    private static final int STATUS_LOADING = 3;

    private int mLoadStatus;
    /**
     * Whether a tap on the overlay calls the reload listener. Only a failed state sets it.
     */
    private boolean mReloadOnClick;
    private OnReloadListener mOnReloadListener;
    /**
     * Built on first use and reused by every startLoading without a view of its own.
     */
    private View mDefaultLoadingView;

    public LoadView(Context context) {
        this(context, null);
    }

    public LoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The overlay hides the content under it, so it gets an opaque background unless the
        // layout gives one.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // Clickable so that taps on the overlay never reach the content underneath.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadStatus == STATUS_FAIL && mReloadOnClick) {
                    reload();
                }
            }
        });
        if (getVisibility() == VISIBLE) {
            startLoading();
        } else {
            mLoadStatus = STATUS_SUCCESS;
        }
    }

    /**
     * Shows the default loading view (a spinner and "加载中...").
     */
    public void startLoading() {
        startLoading(null);
    }

    /**
     * Shows the given view as the loading state; null means the default loading view. The view is
     * centred in the overlay.
     */
    public void startLoading(View loadingView) {
        mLoadStatus = STATUS_LOADING;
        mReloadOnClick = false;
        showView(loadingView != null ? loadingView : getDefaultLoadingView(), null);
        setVisibility(VISIBLE);
    }

    /**
     * Status 1 hides the overlay and ignores the message. Any other status shows the message,
     * centred, and a tap on it calls the reload listener.
     */
    public void loadComplete(int status, String message) {
        if (status == STATUS_SUCCESS) {
            loadComplete(status, null, null, false);
        } else {
            loadComplete(status, createMessageView(message, true), null, true);
        }
    }

    /**
     * Status 1 hides the overlay and ignores the view. Any other status shows the view centred in
     * the overlay; with reloadOnClick a tap on the overlay calls the reload listener. A view that
     * carries its own retry button, such as a network error view, passes false.
     */
    public void loadComplete(int status, View view, boolean reloadOnClick) {
        loadComplete(status, view, null, reloadOnClick);
    }

    /**
     * Like loadComplete(int, View, boolean) with reload on tap, placing the view with the given
     * layout params (null centres it).
     */
    public void loadComplete(int status, View view, ViewGroup.LayoutParams params) {
        loadComplete(status, view, params, true);
    }

    /**
     * Status 1 hides the overlay. Status 3 shows the view as the loading state. Any other status
     * shows the view with the given layout params (null centres it) and, with reloadOnClick, makes
     * a tap on the overlay call the reload listener. A null view shows the default failure
     * message.
     */
    public void loadComplete(int status, View view, ViewGroup.LayoutParams params, boolean reloadOnClick) {
        LogUtils.d(TAG, "loadComplete status:" + status);
        if (status == STATUS_SUCCESS) {
            mLoadStatus = STATUS_SUCCESS;
            mReloadOnClick = false;
            removeAllViews();
            setVisibility(GONE);
        } else if (status == STATUS_LOADING) {
            mLoadStatus = STATUS_LOADING;
            mReloadOnClick = false;
            showView(view != null ? view : getDefaultLoadingView(), params);
            setVisibility(VISIBLE);
        } else {
            mLoadStatus = status;
            mReloadOnClick = reloadOnClick;
            showView(view != null ? view : createMessageView(null, reloadOnClick), params);
            setVisibility(VISIBLE);
        }
    }

    /**
     * 1 loaded, 2 failed or empty, 3 loading.
     */
    public int getLoadStatus() {
        return mLoadStatus;
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        mOnReloadListener = onReloadListener;
    }

    /**
     * Switches to the loading state and calls the reload listener. Without a listener nothing
     * changes. A tap on a failed overlay that allows reloading comes here; a failure view with its
     * own retry button (the one given with reloadOnClick false) calls it directly.
     */
    void reload() {
        if (mOnReloadListener != null) {
            startLoading();
            mOnReloadListener.onReloadData();
        } else {
            LogUtils.d(TAG, "reload without OnReloadListener");
        }
    }

    /**
     * Replaces whatever the overlay shows with the given view. A view still attached elsewhere is
     * detached first, so the same view can be passed again.
     */
    private void showView(View view, ViewGroup.LayoutParams params) {
        removeAllViews();
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        LayoutParams lp;
        if (params == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
        } else if (params instanceof LayoutParams) {
            lp = (LayoutParams) params;
        } else {
            lp = new LayoutParams(params);
        }
        addView(view, lp);
    }

    private View getDefaultLoadingView() {
        if (mDefaultLoadingView == null) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = dip2px(36);
            layout.addView(new ProgressBar(getContext()), new LinearLayout.LayoutParams(size, size));
            TextView textView = createTextView("加载中...");
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = dip2px(8);
            layout.addView(textView, textParams);
            mDefaultLoadingView = layout;
        }
        return mDefaultLoadingView;
    }

    /**
     * An empty message reads "加载失败". A hint to tap is added when a tap would reload, that is
     * when reloadOnClick is set and a reload listener is there.
     */
    private View createMessageView(String message, boolean reloadOnClick) {
        String text = TextUtils.isEmpty(message) ? "加载失败" : message;
        if (reloadOnClick && mOnReloadListener != null) {
            text = text + "\n点击屏幕重新加载";
        }
        TextView textView = createTextView(text);
        textView.setGravity(Gravity.CENTER);
        int padding = dip2px(16);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private TextView createTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    private int dip2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnReloadListener {
        void onReloadData();
    }
}
