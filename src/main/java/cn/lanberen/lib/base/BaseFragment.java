/*
 * Base fragment that forwards window, context, toast and progress-dialog calls to its hosting
 * BaseActivity, which is captured in onCreate, so all of those calls need onCreate to have run. It
 * also runs a permission flow. checkPermission reads the current grant state and, when something
 * is missing, either shows an explanation dialog or requests the permission through
 * requestPermissionsCompat. Already-granted checks, pre-API-23 checks and system requests all end
 * in onRequestPermissionsResult. The dialog's left button instead finishes the host or calls
 * onRequestPermissionsCanceled. After onDestroy, the fragment is handed to the application's
 * RefWatcher when one exists.
 */
package cn.lanberen.lib.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.lanberen.lib.R;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.ToastUtils;

import com.squareup.leakcanary.RefWatcher;

public class BaseFragment extends Fragment {
    /**
     * Host activity, cast from getActivity() in onCreate; the cast throws ClassCastException if
     * the host is not a BaseActivity. It is null before onCreate, so every delegating method below
     * needs onCreate to have run first.
     */
    protected BaseActivity mBaseActivity;
    /**
     * The permission explanation dialog while it is open, otherwise null; showDialog checks it so
     * that a second dialog is not stacked on a visible one.
     */
    private DefaultConfirmFragment mDefaultConfirmFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseActivity = (BaseActivity) this.getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication baseApplication = BaseApplication.getInstance();
        // Leak watching is optional and is skipped when there is no application instance or no
        // RefWatcher. The fragment is watched once destroyed, when it is expected to be collected.
        if (baseApplication != null) {
            RefWatcher refWatcher = baseApplication.getRefWatcher();
            if (refWatcher != null) {
                refWatcher.watch(this);
            }
        }
    }
    /**
     * 返回Window对象
     *
     * @return
     */
    public Window getWindow() {
        return mBaseActivity.getWindow();
    }

    /**
     * 返回WindowManager
     *
     * @return
     */
    public WindowManager getWindowManager() {
        return mBaseActivity.getWindowManager();
    }

    /**
     * 显示一个toast
     */
    public final void showToast(String string) {
        ToastUtils.show(mBaseActivity, string);
    }

    /**
     * 显示一个toast
     */
    public final void showToast(@StringRes int resourceId) {
        ToastUtils.show(mBaseActivity, mBaseActivity.getString(resourceId));
    }

    /**
     * Returns the host captured in onCreate rather than the framework's attached context, so it is
     * null before onCreate.
     */
    @Override
    public Context getContext() {
        return mBaseActivity;
    }

    /**
     * 显示带返回键的dialog
     */
    public void showDialog() {
        showDialog(true);
    }

    /**
     * @param canBack 可否通过返回键取消dialog
     */
    public void showDialog(boolean canBack) {
        mBaseActivity.showDialog(canBack);
    }

    public void dismissDialog() {
        mBaseActivity.dismissDialog();
    }


    /**
     * 当用户点击返回键时候
     *
     * @return 是否要赋予Activity对返回键的操作
     */
    public boolean onBackPressed() {
        return false;
    }


    /**
     * 当用户点击时候
     *
     * @return 是否已处理该点击
     */
    public boolean onViewClick(View view) {
        return false;
    }


    /**
     * Plain flag kept for callers; it starts true and nothing in this class reads it except the
     * getter.
     */
    private boolean selected = true;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Request code that startAppInfo passes to startActivityForResult, so the returning result can
     * be matched to the settings screen.
     */
    protected static final int REQUEST_APPLICATION_DETAILS_SETTINGS = 10000;

    /**
     * 检查某项权限
     *
     * @param cancelable        用户拒绝权限时的提示dialog上是否显示取消button
     * @param showConfirmDialog 是否需要显示提示dialog
     * @param permission        权限
     * @param permissionDesc    对所需要权限的描述
     * @param requestCode       请求权限的requestCode
     */
    protected void checkPermission(boolean cancelable, boolean showConfirmDialog, String permission, String permissionDesc, int requestCode) {
        // Example: for a permission that is already granted, permissionStatus is true and
        // onRequestPermissionsResult is called at once with requestCode and a single
        // PERMISSION_GRANTED, with no system prompt.
        boolean permissionStatus;
        // 版本是否在Android6.0之后，是否已经具有权限
        if (ContextCompat.checkSelfPermission(mBaseActivity, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionStatus = true;
        } else {
            permissionStatus = false;
        }
        // The dialog is chosen only when showConfirmDialog is true and
        // shouldShowRequestPermissionRationale returns false; in every other missing case the
        // system request is made directly. The dialog receives PERMISSION_DENIED as the stored
        // state, and that state is what a later cancel reports.
        if (!permissionStatus) {
            //没有拥有权限
            if (showConfirmDialog && !ActivityCompat.shouldShowRequestPermissionRationale(mBaseActivity, permission)) {
                //需要显示提示dialog且没有勾选拒绝后不再提示
                showDialog(cancelable, new String[]{permission}, permissionDesc, new int[]{PackageManager.PERMISSION_DENIED}, requestCode);
            } else {
                //不需要显示提示dialog或者勾选了拒绝后不再提示
                requestPermissionsCompat(new String[]{permission}, requestCode);
            }
        } else {
            //拥有权限
            onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    /**
     * 预判断api是否大于23直接调用系统API
     *
     * @param permissions 一组权限的名称
     * @param requestCode 请求权限的requestCode
     */
    private void requestPermissionsCompat(@NonNull final String[] permissions, final int requestCode) {
        // From API 23 the runtime request is made and its answer arrives in
        // onRequestPermissionsResult. Below 23, permissions are granted at install time, so the
        // state is read from PackageManager and delivered through the same callback.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(permissions, requestCode);
        } else {
            // Posting to the main looper delivers the pre-23 result on the main thread, after the
            // calling method has returned, as a system callback would be.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int[] grantResults = new int[permissions.length];
                    // getContext() is the host activity, so the fragment must still hold it when
                    // the posted task runs.
                    PackageManager packageManager = getContext().getPackageManager();
                    String packageName = getContext().getPackageName();
                    final int permissionCount = permissions.length;
                    for (int j = 0; j < permissionCount; j++) {
                        grantResults[j] = packageManager.checkPermission(permissions[j], packageName);
                    }
                    BaseFragment.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
        }
    }


    /**
     * 检查多项权限
     *
     * @param cancelable        用户拒绝权限时的提示dialog上是否显示取消button
     * @param showConfirmDialog 是否需要显示提示dialog
     * @param permissions       一组权限的名称
     * @param permissionDesc    对所需要权限的描述
     * @param requestCode       请求权限的requestCode
     */
    protected void checkPermission(boolean cancelable, boolean showConfirmDialog, String[] permissions, String permissionDesc, int requestCode) {
        // Every permission is checked, so the array holds each one's own result. An empty array
        // counts as granted.
        boolean permissionStatus = true;
        int grantResults[] = new int[permissions.length];
        // 版本是否在Android6.0之后，是否已经具有权限
        final int permissionCount = permissions.length;
        for (int i = 0; i < permissionCount; i++) {
            grantResults[i] = ContextCompat.checkSelfPermission(mBaseActivity, permissions[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                permissionStatus = false;
            }
        }

        // permissions[0] is reached only when at least one permission is missing, so an empty
        // array never gets here. Only the first permission's rationale state decides between the
        // dialog and a direct request. The dialog keeps the per-permission grantResults for a
        // later cancel.
        if (!permissionStatus) {//没有拥有权限
            if (showConfirmDialog && !ActivityCompat.shouldShowRequestPermissionRationale(mBaseActivity, permissions[0])) {
                //需要显示提示dialog且没有勾选拒绝后不再提示
                showDialog(cancelable, permissions, permissionDesc, grantResults, requestCode);
            } else {
                //不需要显示提示dialog或者勾选了拒绝后不再提示
                requestPermissionsCompat(permissions, requestCode);
            }
        } else {
            //拥有权限
            onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns at once if an earlier dialog is still visible. The dialog cannot be cancelled from
     * outside and its key listener consumes Back, so it closes only through a button. The left
     * button reads cancel when cancelable is true and exit otherwise. Exit finishes the host
     * activity, while cancel passes the stored grantResults to onRequestPermissionsCanceled. The
     * right button starts the real request.
     */
    protected void showDialog(final boolean cancelable, final String[] permissions, String message, final int[] grantResults, final int requestCode) {
        if (mDefaultConfirmFragment != null && mDefaultConfirmFragment.isVisible()) {
            return;
        }
        mDefaultConfirmFragment = new DefaultConfirmFragment();
        mDefaultConfirmFragment.setText(getString(R.string.reminder), message, cancelable ? getString(R.string.cancel) : getString(R.string.exit), getString(R.string.confirm));
        mDefaultConfirmFragment.setCancelable(false);
        mDefaultConfirmFragment.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes Back, so Back leaves the dialog open; other keys are not
                // consumed.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        mDefaultConfirmFragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {

            @Override
            public void onLeftClick() {
                // The field is cleared before the cancel hook runs, so the hook can open a fresh
                // dialog without being blocked by the visibility check.
                mDefaultConfirmFragment.dismiss();
                mDefaultConfirmFragment = null;
                if (!cancelable) {
                    mBaseActivity.finish();
                } else {
                    onRequestPermissionsCanceled(requestCode, permissions, grantResults);
                }
            }

            @Override
            public void onRightClick() {
                // This button reports nothing itself; the outcome comes later through
                // requestPermissionsCompat's callback.
                requestPermissionsCompat(permissions, requestCode);
                mDefaultConfirmFragment.dismiss();
                mDefaultConfirmFragment = null;
            }
        });
        mDefaultConfirmFragment.show(mBaseActivity.getSupportFragmentManager(), "showPermission");
    }

    /**
     * Empty hook for subclasses. It runs only when a dialog built with cancelable true is closed
     * with its left button, and it receives the grant states read before the dialog opened.
     */
    protected void onRequestPermissionsCanceled(int requestCode, String[] permissions, int[] grantResults) {

    }

    protected void startAppInfo() {
        // Opens this app's detail page in the system settings. If starting it throws, the general
        // settings screen is opened instead, with the same request code.
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        try {
            startActivityForResult(localIntent, REQUEST_APPLICATION_DETAILS_SETTINGS);
        } catch (Exception e) {
            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), REQUEST_APPLICATION_DETAILS_SETTINGS);
        }
    }

    /**
     * True before onCreate, while there is no host yet, or once the host's support FragmentManager
     * is destroyed.
     */
    public boolean isDestroyed() {
        return mBaseActivity == null || mBaseActivity.getSupportFragmentManager().isDestroyed();
    }
}
