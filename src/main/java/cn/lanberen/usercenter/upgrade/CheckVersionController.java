package cn.lanberen.usercenter.upgrade;

import android.content.Context;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.utils.LibCommonUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.PreferenceUtils;
import cn.lanberen.lib.utils.ToastUtils;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.utils.PreferenceKey;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the backend for the newest published version of this app and keeps its version code, so
 * that screens can tell whether the running build is out of date.
 */
public class CheckVersionController {
    private static final String TAG = CheckVersionController.class.getSimpleName();
    private static final String FUNCTION_GET_APP_VERSION = "getAppVersion";

    private static CheckVersionController sInstance;

    private final Context mContext;

    private CheckVersionController(Context context) {
        mContext = context;
    }

    public static synchronized CheckVersionController getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new CheckVersionController(appContext);
        }
        return sInstance;
    }

    /**
     * True when the last check found a published version newer than the running one.
     */
    public boolean isNewVersion() {
        int newVersionCode = PreferenceUtils.getInt(mContext, PreferenceKey.APP_UPGRADE,
                PreferenceKey.KEY_NEW_VERSION_CODE, 0);
        return newVersionCode > LibCommonUtils.getVersionCode(mContext);
    }

    /**
     * @param showUi tell the person the outcome (newer version, up to date, or the error)
     */
    public void checkVersion(final boolean showUi) {
        Map<String, Object> params = new HashMap<>();
        params.put("packageName", LibCommonUtils.getPackageName(mContext));
        LeanCloudUtils.callFunctionInBackground(FUNCTION_GET_APP_VERSION, params,
                new FunctionCallback<AVBaseInfo<VersionInfo>>() {
                    @Override
                    public void done(AVBaseInfo<VersionInfo> baseInfo, AVException e) {
                        if (e != null || baseInfo == null || !baseInfo.isSuccess()) {
                            LogUtils.w(TAG, "checkVersion fail " + e);
                            if (showUi) {
                                LeanCloudUtils.showToast(mContext, baseInfo, e);
                            }
                            return;
                        }
                        // no published version at all reads as code 0: nothing newer
                        VersionInfo version = baseInfo.getResult();
                        PreferenceUtils.putInt(mContext, PreferenceKey.APP_UPGRADE,
                                PreferenceKey.KEY_NEW_VERSION_CODE, version == null ? 0 : version.versionCode);
                        LogUtils.d(TAG, "newest version " + (version == null ? null : version.versionName));
                        if (showUi) {
                            if (isNewVersion()) {
                                ToastUtils.show(mContext, mContext.getString(R.string.about_new_version_found, version.versionName));
                            } else {
                                ToastUtils.show(mContext, mContext.getString(R.string.about_latest_version));
                            }
                        }
                    }
                });
    }

    /**
     * The newest published version, as the backend's getAppVersion returns it.
     */
    public static class VersionInfo {
        private int versionCode;
        private String versionName;
    }
}
