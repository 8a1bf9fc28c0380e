/*
 * Base activity that registers itself with ActivityStackManager in onCreate. In onDestroy it
 * dismisses its progress dialog, unregisters, and hands itself to LeakCanary's RefWatcher when one
 * is available. Every setContentView overload runs ViewUtils.findView after the content is set. It
 * also supplies a reused progress dialog, toasts, and back-press handling that first offers the
 * event to a selected visible BaseFragment. Its permission checks either request from the system,
 * show a confirm fragment, or call onRequestPermissionsResult directly when everything is already
 * granted.
 */
package cn.lanberen.lib.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.lib.R;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.manager.ActivityStackManager;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ToastUtils;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.lib.view.DefaultProgressDialog;

import com.squareup.leakcanary.RefWatcher;

import java.util.List;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Request code startAppInfo uses both for the app details screen and for the general settings
     * fallback.
     */
    protected static final int REQUEST_APPLICATION_DETAILS_SETTINGS = 10000;
    protected ActivityStackManager mActivityStackManager = ActivityStackManager.getInstance();
    // 对话框
    protected AlertDialog mProgressDialog;
    // 两次点击返回键的时间的标记
    public long mClickBackMills;
    private DefaultConfirmFragment mDefaultConfirmFragment;
    //双击返回键
    private boolean mDoubleClickBack;
    //点击返回键home
    private boolean clickBackGoHome;
    /**
     * Set in onResume and cleared in onPause; isPause returns its negation.
     */
    private boolean mResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityStackManager.pushOneActivity(this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        findView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        findView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        findView();
    }

    public void onClick(View view) {

    }

    private void findView() {
        ViewUtils.findView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing first keeps the dialog window from outliving the destroyed activity.
        dismissDialog();
        mActivityStackManager.popOneActivity(this);
        // Watched once destroyed, when it is expected to be collected.
        BaseApplication instance = BaseApplication.getInstance();
        if (instance != null) {
            RefWatcher refWatcher = instance.getRefWatcher();
            if (refWatcher != null) {
                refWatcher.watch(this);
            }
        }
    }

    public void showDialog() {
        showDialog(true);
    }

    public void showDialog(boolean canBack) {
        showDialog(canBack, null);
    }

    public void showDialog(boolean canBack, DialogInterface.OnDismissListener listener) {
        // Created once and then reused; each call resets its key and dismiss listeners, so
        // settings from an earlier call do not carry over.
        if (mProgressDialog == null) {
            mProgressDialog = createProgressDialog();
        }

        mProgressDialog.setCanceledOnTouchOutside(false);
        if (!canBack) {
            // Consuming Back keeps the dialog open when canBack is false; with canBack true the
            // listener is cleared, because a dialog reused from a non-cancellable call would still
            // hold it.
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        } else {
            mProgressDialog.setOnKeyListener(null);
        }
        mProgressDialog.setOnDismissListener(listener);

        // Fragment销毁后调用了dialog就会报异常
        if (!mProgressDialog.isShowing() && !getSupportFragmentManager().isDestroyed()) {
            mProgressDialog.show();
        }
    }

    protected AlertDialog createProgressDialog() {
        return new DefaultProgressDialog(this, R.layout.default_progress_dialog);
    }

    public void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    public void showToast(@StringRes int resId) {
        ToastUtils.show(this, getString(resId));
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getVisibleFragment();
        // The fragment gets the first chance; the activity applies its own handling only when
        // there is no such fragment or the fragment returns false.
        if (!(fragment instanceof BaseFragment) || !((BaseFragment) fragment).onBackPressed()) {
            // With double-back on, a press at least 1000 ms after the mark either goes home or
            // shows a toast and resets the mark, and a press within 1000 ms runs the default back
            // action. Example: with the mark at 0, a press at 5000 toasts and sets the mark to
            // 5000; a press at 5600 is 600 ms later and runs the default action, while a press at
            // 7000 would toast again. In go-home mode the mark is never updated, so every press
            // goes home.
            if (mDoubleClickBack && System.currentTimeMillis() - mClickBackMills >= 1000) {
                if (clickBackGoHome) {
                    // 回到主页，不销毁界面。
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                } else {
                    showToast(R.string.press_again_to_exit_the_application);
                    mClickBackMills = System.currentTimeMillis();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    public void setClickBackGoHome(boolean clickBackGoHome) {
        this.clickBackGoHome = clickBackGoHome;
    }

    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // Returns the first fragment that is visible, is a BaseFragment and is selected;
                // null entries are skipped, and null is returned when none qualifies.
                if (fragment != null && fragment.isVisible() && fragment instanceof BaseFragment && ((BaseFragment) fragment).isSelected()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public void setDoubleClickBack(boolean doubleClickBack) {
        mDoubleClickBack = doubleClickBack;
    }

    public boolean onViewClick(View view) {
        Fragment fragment = getVisibleFragment();
        // False when there is no selected visible BaseFragment; otherwise it returns whatever the
        // fragment returns.
        return ((fragment instanceof BaseFragment) && ((BaseFragment) fragment).onViewClick(view));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A subclass that returns true from isAutoFinish closes this activity once the result
        // arrives.
        if (isAutoFinish(requestCode, resultCode, data)) {
            finish();
        }
    }

    @Override
    public boolean isDestroyed() {
        // Answers from the support fragment manager, the same check showDialog makes before
        // showing.
        return getSupportFragmentManager().isDestroyed();
    }

    protected boolean isAutoFinish(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isPause() {
        return !mResumed;
    }

    protected void checkPermission(boolean cancelable, boolean showConfirmDialog, String permission,
                                   String permissionDesc, int requestCode) {
        boolean permissionStatus = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        if (!permissionStatus) {
            // The confirm fragment is shown only if showConfirmDialog is set and the system would
            // show no rationale, as happens before the first request or after the user chose not
            // to be asked again; otherwise the system request is made directly.
            if (showConfirmDialog && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showDialog(cancelable, new String[]{permission}, permissionDesc, new int[]{PackageManager.PERMISSION_DENIED}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            // When already granted, onRequestPermissionsResult is called here with a granted
            // result, so subclasses handle both outcomes in that one method.
            onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    protected void checkPermission(boolean cancelable, boolean showConfirmDialog, String[] permissions,
                                   String permissionDesc, int requestCode) {
        boolean permissionStatus = true;
        int[] grantResults = new int[permissions.length];
        // Every permission is checked, so each slot holds its own result. An empty array counts
        // as all granted.
        for (int i = 0, length = permissions.length; i < length; i++) {
            grantResults[i] = ContextCompat.checkSelfPermission(this, permissions[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                permissionStatus = false;
            }
        }

        if (!permissionStatus) {
            // Only the first permission decides between the confirm fragment and a direct request.
            if (showConfirmDialog && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                showDialog(cancelable, permissions, permissionDesc, grantResults, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            }
        } else {
            // Here grantResults holds only granted values, since any other value would have
            // cleared permissionStatus.
            onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void showDialog(final boolean cancelable, final String[] permissions, String message, final int[] grantResults, final int requestCode) {
        // A new fragment is built unless the current one is visible, so repeated calls while it
        // shows do nothing.
        if (mDefaultConfirmFragment == null || !mDefaultConfirmFragment.isVisible()) {
            mDefaultConfirmFragment = new DefaultConfirmFragment();
            mDefaultConfirmFragment.setText(getString(R.string.reminder),
                    message,
                    cancelable ? getString(R.string.cancel) : getString(R.string.exit),
                    getString(R.string.confirm));
            // Not cancelable and Back is swallowed, so the user must choose a button.
            mDefaultConfirmFragment.setCancelable(false);
            mDefaultConfirmFragment.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            mDefaultConfirmFragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                @Override
                public void onLeftClick() {
                    mDefaultConfirmFragment.dismiss();
                    mDefaultConfirmFragment = null;
                    // Clearing the reference lets the next call build a fresh fragment. With
                    // cancelable false the left button reads exit and finishes the activity;
                    // otherwise onRequestPermissionsCanceled receives the results that were passed
                    // in.
                    if (!cancelable) {
                        finish();
                    } else {
                        onRequestPermissionsCanceled(requestCode, permissions, grantResults);
                    }
                }

                @Override
                public void onRightClick() {
                    // Asks the system for the permissions; the answer arrives in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(BaseActivity.this, permissions, requestCode);
                    mDefaultConfirmFragment.dismiss();
                    mDefaultConfirmFragment = null;
                }
            });
            mDefaultConfirmFragment.show(getSupportFragmentManager(), "showPermission");
        }
    }

    protected void onRequestPermissionsCanceled(int requestCode, String[] permissions, int[] grantResults) {

    }

    protected void startAppInfo() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Opens this app's page in system settings; if starting it throws, the general settings
        // screen opens instead under the same request code, so onActivityResult sees one code
        // either way.
        try {
            startActivityForResult(intent, REQUEST_APPLICATION_DETAILS_SETTINGS);
        } catch (Exception e) {
            // 应用无详情界面，打开设置界面。
            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), REQUEST_APPLICATION_DETAILS_SETTINGS);
            LogUtils.w(TAG, e.toString());
        }
    }
}
