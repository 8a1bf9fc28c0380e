/*
 * Settings screen for one camera: it reads a device record and a gateway number from the fragment
 * arguments, fills the labels, and then loads remote state in a fixed chain. GetDeviceInfoTask
 * fetches a token and the firmware version, its onPostExecute calls checkAlarmStatus, and that
 * callback calls getYSSoundStatus, so plan count and voice-prompt state load one after another.
 * Clicks open other screens or start tasks for the upgrade check, upgrade and delete. mDeviceInfo
 * and mDeviceVersion are shared across all of these, and the background tasks write
 * mDeviceVersion, which later UI-thread code reads.
 */
package cn.lanberen.living.fragment.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.camera_base.activities.CameraSDStatusActivity;
import cn.lanberen.camera_base.activities.CameraStatusActivity;
import cn.lanberen.camera_base.controller.EZTokenController;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.entities.EZAccessTokenData;
import cn.lanberen.camera_base.utils.EZCommonUtils;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.entities.AVCustomUser;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.entities.HttpResponseEntity;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.CameraNickNameActivity;
import cn.lanberen.living.activity.ChooseDeviceLocationActivity;
import cn.lanberen.living.activity.EZCameraAlarmPlanSettingActivity;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.AlarmPlanController;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.living.entities.EZAlarmPlanEntity;
import cn.lanberen.living.entities.GatewayEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceUpgradeStatus;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

import java.util.List;
import java.util.Map;

public class EZCameraSettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag for the debug logs written when an SDK call throws inside the tasks below.
     */
    private static final String TAG = EZCameraSettingsFragment.class.getSimpleName();

    @BindView(id = R.id.tv_sn)
    private TextView mTvSerialNumber;// SN号

    @BindView(id = R.id.tv_newest_version)
    private TextView mTvNewestVersion;// 最新版本

    @BindView(id = R.id.tv_current_version)
    private TextView mTvCurrentVersion;// 当前版本

    @BindView(id = R.id.ll_video_name)
    private LinearLayout mLlyVideoName;// 摄像头名称

    @BindView(id = R.id.iv_video_name_arrow)
    private ImageView mIvVideoNameArrow;// 摄像头名称箭头

    @BindView(id = R.id.tv_video_name)
    private TextView mTvVideoName;

    @BindView(id = R.id.ll_camera_area)
    private LinearLayout mRlyCameraArea;// 摄像头区域

    @BindView(id = R.id.tv_area_name)
    private TextView mTvAreaName;// 区域名称

    @BindView(id = R.id.view_space)
    private View mViewSpace;// 空格

    @BindView(id = R.id.view_line)
    private View mViewLine;// 下划线

    @BindView(id = R.id.rly_config_wifi)
    private RelativeLayout mRlyConfigWifi;// 配置WiFi

    @BindView(id = R.id.rly_motion_detection)
    private RelativeLayout mRlyMotionDetection;//移动侦测

    @BindView(id = R.id.tv_motion_detection_status_loading)
    private TextView mTvMotionDetectionStatusLoading;//移动侦测 正在加载/已开启N项

    @BindView(id = R.id.rly_device_version)
    private RelativeLayout mRlyDeviceVersion;// 设备版本

    @BindView(id = R.id.tv_device_version)
    private TextView mTvDeviceVersion; // 设备版本

    @BindView(id = R.id.tv_update_prompt)
    private TextView mTvUpdatePrompt;

    @BindView(id = R.id.rly_delete)
    private RelativeLayout mRlyDelete;// 删除摄像头

    @BindView(id = R.id.iv_voice_prompt)
    private ImageView mIvVoicePrompt;

    /**
     * Device record from the "key_camera_model" argument. When it is null, initData skips every
     * view update and task, yet the click handlers still dereference it.
     */
    private DeviceEntity mDeviceInfo;

    private GatewayEntity mMyDevice;

    /**
     * Written on background threads by GetDeviceInfoTask and DeviceStatusTask, then read in their
     * onPostExecute and in showUpgradeReminder. It can hold a value from an earlier run when a
     * later token request does not succeed.
     */
    private EZDeviceVersion mDeviceVersion;

    /**
     * Request code for the nickname screen. Its result reaches this fragment's onActivityResult
     * because the fragment itself starts that screen.
     */
    private static final int GO_UPDATE_NICK_NAME = 1;

    /**
     * Request code for the alarm-plan screen. onActivityResult reads the plan count it returns.
     */
    public final int GO_UPDATE_ALARM_PLAN = 3;

    /**
     * Gateway number from the "gateway_Num" argument. It is passed to the location chooser and put
     * into the home-area broadcast after a delete.
     */
    private String mGateWayDeviceNum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ez_camera_settings, container, false);
        // Binds every @BindView field from the inflated view, so it must run before the listeners
        // are attached and before initData writes to the labels.
        ViewUtils.findView(this, view);
        ViewUtils.setOnClickListener(this, mRlyCameraArea, mRlyDelete, mLlyVideoName, mRlyConfigWifi,
                mRlyDeviceVersion,mRlyMotionDetection, view.findViewById(R.id.rly_config_sd));
        initData();
        return view;
    }

    /**
     * Needs arguments with the keys "key_camera_model" and "gateway_Num". When the device is
     * missing, the layout keeps its inflated defaults and nothing is loaded.
     */
    private void initData() {
        Bundle bundle = getArguments();

        mDeviceInfo = bundle.getParcelable("key_camera_model");
        mGateWayDeviceNum = bundle.getString("gateway_Num");

        if (mDeviceInfo != null) {
            initView();
            // Shows the voice prompt as on until getYSSoundStatus reads the real state. If that
            // request fails, this default stays and the icon gets no click listener.
            mIvVoicePrompt.setSelected(true);
            // Starts the load chain: version, then alarm plans, then voice-prompt status.
            new GetDeviceInfoTask().execute();
        }
    }

    /**
     * Fills the static rows from the device record and sets which rows are shown or enabled.
     */
    private void initView() {
        // 序列号
        mTvSerialNumber.setText(mDeviceInfo.getDeviceNum());
        // 型号
        mTvNewestVersion.setText(mDeviceInfo.getDeviceModel());
        // 状态
        mTvCurrentVersion.setText(mDeviceInfo.getDeviceVenture());
        // 设备名称
        mTvVideoName.setText(mDeviceInfo.getNickName());

        // Compares the signed-in user's phone number with the device owner's. The owner gets the
        // delete row; anyone else loses the name arrow and cannot open the name editor.
        if (mDeviceInfo != null && AVCustomUser.getCustomUser().getMobilePhoneNumber().equals(mDeviceInfo.getOwnerMobile())) {
            // 将有权限删除摄像头
            mRlyDelete.setVisibility(View.VISIBLE);
        } else {
            mIvVideoNameArrow.setVisibility(View.GONE);
            mLlyVideoName.setEnabled(false);
        }

        // The area row and its divider and spacer appear only for a non-null, non-empty area id;
        // all three are hidden together otherwise.
        if (mDeviceInfo.getAreaId() != null && !"".equals(mDeviceInfo.getAreaId())) {
            mRlyCameraArea.setVisibility(View.VISIBLE);
            mViewLine.setVisibility(View.VISIBLE);
            mViewSpace.setVisibility(View.VISIBLE);
            mTvAreaName.setText(mDeviceInfo.getAreaName());
        } else {
            mRlyCameraArea.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
            mViewSpace.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one action. Ids not listed fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.rly_delete:
                // 删除摄像头
                delete();
                break;
            case R.id.ll_video_name:
                // 修改摄像头设备名称
                Intent intent = new Intent(getContext(), CameraNickNameActivity.class);
                intent.putExtra("device_num", mDeviceInfo.getDeviceNum());
                intent.putExtra(ParcelableKey.KEY_NICK_NAME, mDeviceInfo.getNickName());
                startActivityForResult(intent, GO_UPDATE_NICK_NAME);
                break;
            case R.id.ll_camera_area:
                // Started from the host activity, so the chosen area goes back to that activity,
                // not to this fragment's onActivityResult. onResult below applies the area id and
                // name.
                ChooseDeviceLocationActivity.startActivity(mBaseActivity, mGateWayDeviceNum, mDeviceInfo.getDeviceNum(), mDeviceInfo.getAreaId(), 0, 3);
                break;
            case R.id.rly_device_version:
                // Checks the upgrade state on demand. Unlike the load at startup, this task shows
                // a progress dialog and can offer an upgrade.
                new DeviceStatusTask().execute();
                break;
            case R.id.rly_motion_detection://移动侦测
                // The owner's phone number goes along with the device number. onActivityResult
                // reads the plan count this screen returns.
                Intent alarmPlanIntent = new Intent(mBaseActivity, EZCameraAlarmPlanSettingActivity.class);
                alarmPlanIntent.putExtra("device_num", mDeviceInfo.getDeviceNum());
                alarmPlanIntent.putExtra(ParcelableKey.KEY_OWNER_MOBILE, mDeviceInfo.getOwnerMobile());
                startActivityForResult(alarmPlanIntent, GO_UPDATE_ALARM_PLAN);
                break;
            case R.id.rly_config_sd:
                CameraEntity cameraEntity = new CameraEntity();
                cameraEntity.setCameraType(4002);
                cameraEntity.setSerialNumber(mDeviceInfo.getDeviceNum());
                cameraEntity.setMobilePhoneNumber(mDeviceInfo.getOwnerMobile());
                cameraEntity.setVerifyCode(mDeviceInfo.getDeviceCode());

                // the storage card screen (CameraSDStatusActivity serves type 4002 with the EZVIZ page)
                mBaseActivity.startActivityForResult(new Intent(mBaseActivity, CameraSDStatusActivity.class).putExtra("camera_entity", cameraEntity), 1);
                break;
            case R.id.rly_config_wifi:
                // Only the Wi-Fi setup is wanted here, for the camera type taken from the device
                // kind.
                CameraEntity rly_config_wifi = new CameraEntity();
                rly_config_wifi.setOnlyWifi(true);
                rly_config_wifi.setCameraType(mDeviceInfo.getDeviceKindNum());
                rly_config_wifi.setSerialNumber(mDeviceInfo.getDeviceNum());

                CameraStatusActivity.startActivityForResult(mBaseActivity, rly_config_wifi, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation first. The right button starts DeleteDeviceTask and then closes the
     * dialog; the left one only closes it.
     */
    private void delete() {
        final DefaultConfirmFragment fragment = ((BaseActivity) mBaseActivity).showDeleteDialog();
        fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
            @Override
            public void onLeftClick() {
                fragment.dismiss();
            }

            @Override
            public void onRightClick() {
                new DeleteDeviceTask().execute();
                fragment.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the two request codes started by this fragment are handled. Other codes pass
        // through with just the superclass call.
        switch (requestCode) {
            case GO_UPDATE_NICK_NAME:
                if (resultCode == Activity.RESULT_OK) {
                    // Updates the record as well as the label, so reopening the editor shows the
                    // new name.
                    String nickName = data.getStringExtra("nickName");
                    mDeviceInfo.setNickName(nickName);
                    mTvVideoName.setText(nickName);
                }
                break;
            case GO_UPDATE_ALARM_PLAN:
                // A screen closed without a result leaves the count shown. A missing "count" extra
                // reads as 0 and shows the not-enabled text in grey.
                if (data == null) {
                    break;
                }
                // Example: a returned count of 2 turns the text orange and shows "已开启2项".
                int count = data.getIntExtra("count", 0);
                if (count > 0) {
                    mTvMotionDetectionStatusLoading.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.color_fe6000));
                    mTvMotionDetectionStatusLoading.setText("已开启" + count + "项");
                } else {
                    mTvMotionDetectionStatusLoading.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.color_858f5c));
                    mTvMotionDetectionStatusLoading.setText("未开启");
                }
                break;
        }
    }

    /**
     * Sets the motion-detection label from the remote plan list. Example: three plans whose enable
     * values are "1", "0" and "1" give a count of 2 and the text "已开启2项". A count of 0 changes
     * only the text, not the colour, unlike onActivityResult, which also sets grey. A failed
     * request puts the error message in the label.
     */
    private void checkAlarmStatus() {
        mTvMotionDetectionStatusLoading.setText(R.string.loading);
        AlarmPlanController controller = new AlarmPlanController();
        controller.getYSDefencePlan(mDeviceInfo.getOwnerMobile(), mDeviceInfo.getDeviceNum(), new FunctionCallback<AVBaseInfo<List<EZAlarmPlanEntity>>>() {
            @Override
            public void done(AVBaseInfo<List<EZAlarmPlanEntity>> res, AVException ex) {
                if (res != null && res.isSuccess()) {
                    int count = 0;
                    for (EZAlarmPlanEntity entity : res.getResult()) {
                        if (TextUtils.equals(entity.getEnable(), "1")) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        mTvMotionDetectionStatusLoading.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.color_fe6000));
                        mTvMotionDetectionStatusLoading.setText("已开启" + count + "项");
                    } else {
                        mTvMotionDetectionStatusLoading.setText("未开启");
                    }
                } else {
                    String errorMessage = LeanCloudUtils.getErrorMessage(mBaseActivity, res, ex);
                    mTvMotionDetectionStatusLoading.setText(errorMessage);
                }
                // Runs on success and on failure alike, so the voice-prompt status is always
                // requested after the plan request ends.
                getYSSoundStatus();
            }
        });
    }

    /**
     * Reads the "enable" entry of the result map; the icon is selected only when that value is
     * "1". The click listener is attached only after a successful read, so the icon does nothing
     * if this request fails.
     */
    private void getYSSoundStatus() {
        AlarmPlanController controller = new AlarmPlanController();
        controller.getYSSoundStatus(mDeviceInfo.getOwnerMobile(), mDeviceInfo.getDeviceNum(),
                new FunctionCallback<AVBaseInfo<Map<String, String>>>() {
                    @Override
                    public void done(AVBaseInfo<Map<String, String>> map, AVException e) {
                        if (map != null && map.isSuccess()) {
                            String enable = map.getResult().get("enable");
                            mIvVoicePrompt.setSelected(TextUtils.equals(enable, "1"));
                            mIvVoicePrompt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDialog();
                                    // Sends the opposite of what the icon now shows: "0" when
                                    // selected, "1" when not. The icon flips only after the server
                                    // reports success.
                                    new AlarmPlanController().setYSSoundStatus(mDeviceInfo.getOwnerMobile(), mDeviceInfo.getDeviceNum(),
                                            mIvVoicePrompt.isSelected() ? "0" : "1",
                                            new FunctionCallback<AVBaseInfo>() {
                                                @Override
                                                public void done(AVBaseInfo map, AVException e) {
                                                    dismissDialog();
                                                    if (map != null && map.isSuccess()) {
                                                        showToast("设置成功");
                                                        mIvVoicePrompt.setSelected(!mIvVoicePrompt.isSelected());
                                                    } else {
                                                        String s = LeanCloudUtils.getErrorMessage(mBaseActivity, map, e);
                                                        // The error goes into the motion-detection label,
                                                        // not a toast, and replaces the plan count shown
                                                        // there.
                                                        mTvMotionDetectionStatusLoading.setText(s);
                                                    }
                                                }
                                            });
                                }
                            });
                        } else {
                            String s = LeanCloudUtils.getErrorMessage(mBaseActivity, map, e);
                            mTvMotionDetectionStatusLoading.setText(s);
                        }
                    }
                });
    }


    /**
     * Fetches upgrade status and version on demand, with a progress dialog. If the token call
     * returns without success, the error code stays 0 and no upgrade status is shown.
     */
    class DeviceStatusTask extends AsyncTask<Void, Void, ErrorInfo> {

        /**
         * Set only when the token request succeeds. When it stays null, onPostExecute shows
         * nothing even if mDeviceVersion holds a value.
         */
        EZDeviceUpgradeStatus deviceUpgradeStatus;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected ErrorInfo doInBackground(Void... params) {
            ErrorInfo errorInfo = new ErrorInfo();
            // With no network, the SDK is not called and the task returns this fixed error code,
            // which onPostExecute turns into a toast.
            if (!ConnectionDetector.isNetworkAvailable(getContext())) {
                errorInfo.errorCode = 120006;
            } else {
                try {
                    HttpResponseEntity<EZAccessTokenData> reponses = EZTokenController.getAuthToken(mDeviceInfo.getOwnerMobile());
                    // The token counts only when the response succeeds and its result code is
                    // "200". The token is stored before the two SDK calls that need it.
                    if (reponses.isSuccess() && "200".equals(reponses.getResult().getCode())) {
                        EZTokenController.setAuthToken(reponses);
                        deviceUpgradeStatus = EZOpenSDK.getInstance().getDeviceUpgradeStatus(mDeviceInfo.getDeviceNum());// 获取升级状态
                        mDeviceVersion = EZOpenSDK.getInstance().getDeviceVersion(mDeviceInfo.getDeviceNum());// 获取升级信息
                    }
                } catch (BaseException e) {
                    // The SDK exception carries its ErrorInfo, which replaces the default one so
                    // its code reaches onPostExecute.
                    errorInfo = (ErrorInfo) e.getObject();
                    LogUtil.debugLog(TAG, errorInfo.toString());
                }
            }
            return errorInfo;
        }

        @Override
        protected void onPostExecute(ErrorInfo result) {
            dismissDialog();
            // The dialog is dismissed first, then nothing else is done once the host's fragment
            // manager is destroyed, because the upgrade reminder would need it.
            if (mBaseActivity.getSupportFragmentManager().isDestroyed()) {
                return;
            }
            if (result.errorCode != 0) {
                showToast(EZCommonUtils.getErrorMessage(getContext(), result));
            } else {
                // Both results must be present. The version label is updated only here, after both
                // SDK calls succeeded.
                if (mDeviceVersion != null && deviceUpgradeStatus != null) {
                    // 显示当前版本号
                    mTvDeviceVersion.setText(mDeviceVersion.getCurrentVersion());
                    // 0-设备升级中，1-设备重启，3-不处理
                    switch (deviceUpgradeStatus.getUpgradeStatus()) {
                        case 0:
                            showToast("正在升级中");
                            break;
                        case 1:
                            showToast("设备重启");
                            break;
                        case 3:
                            break;
                        default:
                            // For any other status, an upgrade flag of 1 shows the badge and asks
                            // whether to upgrade; any other value hides the badge and reports the
                            // latest version.
                            if (mDeviceVersion.getIsNeedUpgrade() == 1) {
                                // 显示可升级标志
                                mTvUpdatePrompt.setVisibility(View.VISIBLE);
                                showUpgradeReminder();
                            } else {
                                mTvUpdatePrompt.setVisibility(View.GONE);
                                showToast("当前已经是最新版本");
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Starts the firmware upgrade after the user confirms in showUpgradeReminder. It uses the same
     * network check, token rule and error handling as DeviceStatusTask.
     */
    class UpgradeTask extends AsyncTask<Void, Void, ErrorInfo> {
        @Override
        protected void onPreExecute() {
            showDialog();
        }

        @Override
        protected ErrorInfo doInBackground(Void... params) {
            ErrorInfo errorInfo = new ErrorInfo();
            if (!ConnectionDetector.isNetworkAvailable(getContext())) {
                errorInfo.errorCode = 120006;
            } else {
                try {
                    HttpResponseEntity<EZAccessTokenData> reponses = EZTokenController.getAuthToken(mDeviceInfo.getOwnerMobile());
                    if (reponses.isSuccess() && "200".equals(reponses.getResult().getCode())) {
                        EZTokenController.setAuthToken(reponses);
                        // Only asks the device to upgrade. Progress is not tracked here; a new
                        // status check shows it.
                        EZOpenSDK.getInstance().upgradeDevice(mDeviceInfo.getDeviceNum());
                    }
                } catch (BaseException e) {
                    errorInfo = (ErrorInfo) e.getObject();
                    LogUtil.debugLog(TAG, errorInfo.toString());
                }
            }
            return errorInfo;
        }

        @Override
        protected void onPostExecute(ErrorInfo errorInfo) {
            dismissDialog();
            if (mBaseActivity.getSupportFragmentManager().isDestroyed()) {
                return;
            }
            // A zero code shows the upgrading toast. Any other code is turned into a message by
            // EZCommonUtils.
            if (errorInfo.errorCode == 0) {
                showToast("设备升级中，请稍后...");
            } else {
                showToast(EZCommonUtils.getErrorMessage(getContext(), errorInfo));
            }
        }
    }

    /**
     * Loads the version when the screen opens, with no dialog and no network check. Its result
     * sets the version label and the upgrade badge.
     */
    private class GetDeviceInfoTask extends AsyncTask<Void, Void, ErrorInfo> {

        @Override
        protected ErrorInfo doInBackground(Void... params) {
            ErrorInfo errorInfo = new ErrorInfo();
            try {
                HttpResponseEntity<EZAccessTokenData> reponses = EZTokenController.getAuthToken(mDeviceInfo.getOwnerMobile());
                if (reponses.isSuccess() && "200".equals(reponses.getResult().getCode())) {
                    EZTokenController.setAuthToken(reponses);
                    mDeviceVersion = EZOpenSDK.getInstance().getDeviceVersion(mDeviceInfo.getDeviceNum());// 获取升级信息
                }
            } catch (BaseException e) {
                errorInfo = (ErrorInfo) e.getObject();
                LogUtil.debugLog(TAG, errorInfo.toString());
            }
            return errorInfo;
        }

        @Override
        protected void onPostExecute(ErrorInfo result) {
            if (result.errorCode == 0) {
                // A null version means either the SDK returned none or the token request did not
                // succeed, since no exception was thrown in either case. Both show "获取失败" and hide
                // the badge.
                if (mDeviceVersion == null) {
                    mTvUpdatePrompt.setVisibility(View.GONE);
                    mTvDeviceVersion.setText("获取失败");
                } else {
                    // 显示当前版本号
                    mTvDeviceVersion.setText(mDeviceVersion.getCurrentVersion());
                    // 显示可升级标志
                    if (mDeviceVersion.getIsNeedUpgrade() == 1) {
                        mTvUpdatePrompt.setVisibility(View.VISIBLE);
                    } else {
                        mTvUpdatePrompt.setVisibility(View.GONE);
                    }
                }
            } else {
                mTvDeviceVersion.setText("获取失败");
                showToast(EZCommonUtils.getErrorMessage(getContext(), result));
            }
            // Called on every path, so an error here does not stop the plan and voice-prompt
            // loads.
            checkAlarmStatus();
        }
    }

    /**
     * Uses the description from mDeviceVersion as the body, so it is called only after
     * DeviceStatusTask has checked that field is non-null. Confirm starts UpgradeTask; cancel only
     * closes the dialog.
     */
    private void showUpgradeReminder() {
        final DefaultConfirmFragment fragment = new DefaultConfirmFragment();
        fragment.setText("升级提示", mDeviceVersion.getUpgradeDesc(),
                getString(R.string.cancel),
                getString(R.string.confirm));
        fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
            @Override
            public void onLeftClick() {
                fragment.dismiss();
            }

            @Override
            public void onRightClick() {
                new UpgradeTask().execute();
                fragment.dismiss();
            }
        });
        fragment.show(mBaseActivity.getSupportFragmentManager(), "showUpgradeReminder");
    }

    /**
     * Removes the camera through DeviceController instead of the camera SDK, so no token is
     * fetched.
     */
    private class DeleteDeviceTask extends AsyncTask<Void, Void, ErrorInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected ErrorInfo doInBackground(Void... params) {
            ErrorInfo errorInfo = new ErrorInfo();
            if (!ConnectionDetector.isNetworkAvailable(getContext())) {
                errorInfo.errorCode = 120006;
            } else if ((errorInfo.errorCode == 0) || (errorInfo.errorCode == 120018)) {
                try {
                    DeviceController.deleteCamera(mDeviceInfo.getDeviceNum());
                    errorInfo.errorCode = 0;
                } catch (AVException e) {
                    // The AVException code and its readable message replace the defaults, and
                    // onPostExecute shows them in a toast.
                    errorInfo.errorCode = e.getCode();
                    errorInfo.description = LeanCloudUtils.getErrorMessage(getContext(), null, e);
                }
            }
            return errorInfo;
        }

        @Override
        protected void onPostExecute(ErrorInfo result) {
            super.onPostExecute(result);
            dismissDialog();
            // On success the host activity gets a result of type 1 before it finishes, so the
            // screen that opened it sees the delete. Two local broadcasts tell other screens to
            // refresh the device list and the home area.
            if (result.errorCode == 0) {
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                mBaseActivity.setResult(Activity.RESULT_OK, intent);
                LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(new Intent("cn.lanberen.living.android.intent.DEVICE_LIST_CHANGE"));

                // 通知homeFragment 上的区设备
                Intent intentHome = new Intent();
                intentHome.setAction("cn.lanberen.living.android.intent.NOTIFY_HOME_AREA");//给自定义意图动作赋值
                // The home-area broadcast carries the removed camera's number and its gateway
                // number.
                intentHome.putExtra("deviceCameraNum", mDeviceInfo.getDeviceNum());
                intentHome.putExtra("mGateWayDeviceNum", mGateWayDeviceNum);//数据
                LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(intentHome);
                mBaseActivity.finish();
            } else {
                showToast(EZCommonUtils.getErrorMessage(getContext(), result));
            }
        }
    }

    /**
     * Applies an area picked in the location chooser. It does nothing unless the result is
     * RESULT_OK and carries data.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            String areaId = data.getStringExtra(ParcelableKey.AREA_ID);
            String areaName = data.getStringExtra(ParcelableKey.AREA_NAME);
            // 更新本地的区域id和名称
            mDeviceInfo.setAreaId(areaId);
            mDeviceInfo.setAreaName(areaName);
            // Only the name label is updated. The visibility of the area row set in initView is
            // not changed, so a device that started with no area keeps the row hidden.
            mTvAreaName.setText(areaName);
            // Tells other screens that the camera's location and the device list have changed.
            LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(new Intent("cn.lanberen.living.android.intent.CAMERA_LOCATION_CHANGE"));
            LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(new Intent("cn.lanberen.living.android.intent.DEVICE_LIST_CHANGE"));
        }
    }
}
