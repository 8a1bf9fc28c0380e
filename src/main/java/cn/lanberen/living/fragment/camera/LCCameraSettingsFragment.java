/*
 * Shows and edits the settings of one camera, which arrives in the fragment arguments as a
 * DeviceEntity together with a gateway number. onCreateView binds the views, reads the arguments
 * and fills the labels. It then asks Business for a user token for the owner's phone. Only after
 * that token is stored does it request bound-device info, and that reply in turn starts the
 * frame-flip, indicator-light and alarm-plan queries. The flags isOnline and isDeviceUpdate are
 * set only by the device-info reply, and they gate the upgrade, light and flip actions. Tapped
 * rows open sub-screens whose results return through onActivityResult, except area changes, which
 * arrive through onResult.
 */
package cn.lanberen.living.fragment.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.lanberen.camera_base.activities.ChooseWifiActivity;
import cn.lanberen.camera_base.activities.LCUserBindSmsActivity;
import cn.lanberen.camera_base.controller.LCController;
import cn.lanberen.camera_base.controller.business.Business;
import cn.lanberen.camera_base.controller.business.UserToken;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.utils.LCMessageUtils;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.CameraAlarmPlanSettingActivity;
import cn.lanberen.living.activity.CameraFrameStatusActivity;
import cn.lanberen.living.activity.CameraNickNameActivity;
import cn.lanberen.living.activity.ChooseDeviceLocationActivity;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.AlarmPlanController;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.entities.AlarmPlanEntity;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.living.entities.GatewayEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.lechange.opensdk.api.bean.BindDeviceInfo;
import com.lechange.opensdk.api.bean.BreathingLightStatus;
import com.lechange.opensdk.api.bean.FrameReverseStatus;

import java.util.List;

/**
 * Every bound row and the rotate image send their clicks to this class's onClick, which branches
 * on the view id.
 */
public class LCCameraSettingsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 设备信息
     */
    public static String EXTRA_DEVICE_INFO = "device_info";

    /**
     * Fields marked with BindView are filled from their ids by ViewUtils.findView in onCreateView,
     * so none of them can be used before that call.
     */
    @BindView(id = R.id.ll_camera_area)
    private LinearLayout mRlyCameraArea;
    @BindView(id = R.id.rly_delete)
    private RelativeLayout mRlyDelete;
    @BindView(id = R.id.rly_config_wifi)
    private RelativeLayout mRlyConfigWifi;
    @BindView(id = R.id.ll_video_name)
    private LinearLayout mLlyVideoName;
    @BindView(id = R.id.tv_area_name)
    private TextView mTvAreaName;
    @BindView(id = R.id.tv_video_name)
    private TextView mTvVideoName;
    @BindView(id = R.id.iv_video_name_arrow)
    private ImageView mIvVideoNameArrow;
    @BindView(id = R.id.tv_sn)
    private TextView mTvSN;
    /**
     * initView makes the version, flip and motion-detection rows visible only when the camera has
     * a non-empty device number.
     */
    @BindView(id = R.id.rly_device_version)
    private RelativeLayout mRlyDeviceVersion;
    @BindView(id = R.id.rly_motion_detection)
    private RelativeLayout mRlyMotionDetection;
    @BindView(id = R.id.rly_camera_light_status)
    private RelativeLayout mRlyCameraLightStatus;
    @BindView(id = R.id.rly_camera_picture_turn)
    private RelativeLayout mRlyCameraPictureTurn;
    @BindView(id = R.id.tv_current_version)
    private TextView mTvCurrentVersion;
    @BindView(id = R.id.tv_newest_version)
    private TextView mTvNewestVersion;
    @BindView(id = R.id.view_space)
    private View mViewSpace;
    @BindView(id = R.id.view_line)
    private View mViewLine;
    @BindView(id = R.id.tv_device_version)
    private TextView mTvDeviceVersion;
    @BindView(id = R.id.tv_update_prompt)
    private TextView mTvUpdatePrompt;
    @BindView(id = R.id.iv_device_rotate)
    private ImageView mIvDeviceRotate;
    @BindView(id = R.id.iv_camera_light_status)
    private ImageView mIvCameraLightStatus;
    /**
     * The visibility of this loading label also serves as a busy flag: modifyBreathingLight
     * ignores taps while it is visible, and the light status reply hides it.
     */
    @BindView(id = R.id.tv_camera_light_status_loading)
    private TextView mTvCameraLightStatusLoading;
    /**
     * After the loading text, this label becomes the motion-detection summary once the alarm plans
     * have been counted.
     */
    @BindView(id = R.id.tv_motion_detection_status_loading)
    private TextView mTvMotionDetectionStatusLoading;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each value
     * must stay distinct.
     */
    public final int GO_UPDATE_NICK_NAME = 0x01;//修改摄像头昵称
    public final int GO_UPDATE_PICTURE_TURN = 0x02;//修改图像翻转
    public final int GO_UPDATE_ALARM_PLAN = 0x03;//修改移动侦测
    public final int GO_CONFIG_CAMERA_WIFI = 0x04;//修改摄像头wifi

    /**
     * Both flags are set only in getDhDeviceInfo's reply. Until that reply arrives they stay
     * false, so the upgrade tap does nothing and the light and flip taps show the offline toast.
     */
    private boolean isOnline = false;//设备是否在线
    private boolean isDeviceUpdate = false;//设备是否可升级
    /**
     * Gateway number from the arguments; it is passed to the area chooser and placed in the
     * home-area broadcast after a delete.
     */
    private String mGateWayDeviceNum;
    /**
     * Created in initData and used for both the early flip query and flip changes.
     */
    private LCController mCameraSettingController;


    private GatewayEntity mMyDevice;
    /**
     * The camera being edited; nickname and area edits are written back into this object so that
     * later taps send the new values.
     */
    private DeviceEntity mDeviceInfo;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lc_camera_settings, container, false);
        // Fields must be bound before the listener call below reads them, otherwise null views
        // would be registered.
        ViewUtils.findView(this, view);
        // The SD card row has no field, so it is looked up directly from the inflated view.
        ViewUtils.setOnClickListener(this, mRlyCameraArea, mRlyDelete, mLlyVideoName, mRlyConfigWifi,
                mRlyDeviceVersion, mRlyMotionDetection, mRlyCameraLightStatus, mRlyCameraPictureTurn, mIvDeviceRotate,
                view.findViewById(R.id.rly_config_sd));
        // initData runs last because initView writes into the views bound above.
        initData();

        return view;
    }

    private void initData() {
        mCameraSettingController = new LCController();
        Bundle bundle = getArguments();
        // Both values come from the fragment arguments under these keys. getArguments is used
        // directly, so the caller must set arguments before the view is created.
        mDeviceInfo = (DeviceEntity) bundle.getParcelable("key_camera_model");
        mGateWayDeviceNum = bundle.getString("gateway_Num");
        if (null != mDeviceInfo) {
            initView();
        }
    }

    private void initView() {
        //当摄像头不属于自己时，不能删除摄像头
        if (AVUser.getCurrentUser().getMobilePhoneNumber().equals(mDeviceInfo.getOwnerMobile())) {
            mRlyDelete.setVisibility(View.VISIBLE);
        } else {
            mIvVideoNameArrow.setVisibility(View.GONE);
            mLlyVideoName.setEnabled(false);
        }

        //摄像头区域
        if (mDeviceInfo.getAreaId() == null || "".equals(mDeviceInfo.getAreaId())) {
            mRlyCameraArea.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
            mViewSpace.setVisibility(View.GONE);
        } else {
            mRlyCameraArea.setVisibility(View.VISIBLE);
            mViewLine.setVisibility(View.VISIBLE);
            mViewSpace.setVisibility(View.VISIBLE);
            mTvAreaName.setText(mDeviceInfo.getAreaName());
        }
        //获取摄像头的状态
        getDeviceStatus(mDeviceInfo.getDeviceNum());

        //摄像头sn号
        mTvSN.setText(mDeviceInfo.getDeviceNum());
        //摄像头最新版本
        mTvNewestVersion.setText(mDeviceInfo.getDeviceModel());
        //当前版本
        mTvCurrentVersion.setText(mDeviceInfo.getDeviceVenture());
        //摄像头名称
        mTvVideoName.setText(mDeviceInfo.getNickName());

        // Without a device number the remote rows stay as laid out and no token request is made,
        // so none of the chained status queries run.
        if (!TextUtils.isEmpty(mDeviceInfo.getDeviceNum())) {
            mRlyDeviceVersion.setVisibility(View.VISIBLE);
            mRlyCameraPictureTurn.setVisibility(View.VISIBLE);
            mRlyMotionDetection.setVisibility(View.VISIBLE);
            // Only kind number 4003 gets the indicator light row; breathingLightStatus checks the
            // same number before it queries.
            if (mDeviceInfo.getDeviceKindNum() == 4003) {
                //仅该型号摄像头显示指示灯设置
                mRlyCameraLightStatus.setVisibility(View.VISIBLE);
            }
            String phone = mDeviceInfo.getOwnerMobile();
            // 先获取 token.
            Business.getInstance().userlogin(mBaseActivity, phone, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Business.RetObject retObject = (Business.RetObject) msg.obj;
                    if (msg.what == 0 && retObject.mErrorCode == 0) {
                        UserToken.Response res = (UserToken.Response) retObject.resp;
                        Business.getInstance().setmToken(res.data.userToken);
                        getDhDeviceInfo();
                    } else if (retObject != null && TextUtils.equals(retObject.mMsgCode, "TK1004")) {
                        LCController controller = new LCController();
                        controller.goUserBindSms(mBaseActivity, new Runnable() {
                            @Override
                            public void run() {
                                CameraEntity owner = new CameraEntity();
                                owner.setMobilePhoneNumber(mDeviceInfo.getOwnerMobile());
                                startActivity(new Intent(mBaseActivity, LCUserBindSmsActivity.class).putExtra("camera_entity", owner));
                            }
                        });
                    }
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled sub-screens are ignored. data is read without a null check, so any sub-screen
        // that returns RESULT_OK is expected to supply an Intent.
        if (resultCode == mBaseActivity.RESULT_OK) {
            switch (requestCode) {
                case GO_UPDATE_NICK_NAME:
                    //情况：修改摄像头昵称
                    String nickName = data.getStringExtra("nickName");
                    mDeviceInfo.setNickName(nickName);
                    mTvVideoName.setText(nickName);
                    break;
                case GO_UPDATE_PICTURE_TURN:
                    //情况：修改摄像头镜像状态
                    String direction = data.getStringExtra("direction");
                    // Any direction other than normal or reverse leaves the rotate image as it
                    // was.
                    if (TextUtils.equals(direction, "normal")) {
                        mIvDeviceRotate.setSelected(false);
                    } else if (TextUtils.equals(direction, "reverse")) {
                        mIvDeviceRotate.setSelected(true);
                    }
                    break;
                case GO_UPDATE_ALARM_PLAN: {
                    // The alarm plan screen reports how many plans are enabled. For example, count
                    // 2 shows 已开启2项 in color_fe6000, while 0 or a missing extra shows 未开启 in
                    // color_858f5c.
                    int count = data.getIntExtra("count", 0);
                    if (count > 0) {
                        mTvMotionDetectionStatusLoading.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.color_fe6000));
                        mTvMotionDetectionStatusLoading.setText("已开启" + count + "项");
                    } else {
                        mTvMotionDetectionStatusLoading.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.color_858f5c));
                        mTvMotionDetectionStatusLoading.setText("未开启");//一个都没有开启
                    }
                    break;
                }
                //情况：摄像头WiFi 配置成功
                case GO_CONFIG_CAMERA_WIFI:
                    mBaseActivity.showToast("网络配置成功");
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rly_delete:
                //情况：删除摄像头
                final DefaultConfirmFragment fragment = new DefaultConfirmFragment();
                fragment.setText(getString(R.string.reminder),
                        getString(R.string.delete_prompt),
                        getString(R.string.cancel),
                        getString(R.string.confirm));
                fragment.show(mBaseActivity, "showDeleteDialog");
                fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        fragment.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        fragment.dismiss();
                        removeCamera();
                    }
                });
                break;
            case R.id.ll_video_name:
                //情况：修改摄像头名称
                Intent it = new Intent(mBaseActivity, CameraNickNameActivity.class);
                // The rename screen gets the device number and the current nickname, and returns
                // the new name under nickName.
                it.putExtra("device_num", mDeviceInfo.getDeviceNum());
                it.putExtra(ParcelableKey.KEY_NICK_NAME, mDeviceInfo.getNickName());
                startActivityForResult(it, GO_UPDATE_NICK_NAME);
                break;

            case R.id.ll_camera_area:
                //情况：修改摄像头区域信息
                ChooseDeviceLocationActivity.startActivity(mBaseActivity, mGateWayDeviceNum, mDeviceInfo.getDeviceNum(), mDeviceInfo.getAreaId(), 0, 3);
                break;
            case R.id.rly_device_version:
                //情况：设备升级
                if (isDeviceUpdate && mDeviceInfo != null) {
                    if (!isOnline) {
                        showToast(R.string.camera_off_line);
                        return;
                    }
                    Business.getInstance().upgradeDevice(mDeviceInfo.getDeviceNum(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Business.RetObject retObject = (Business.RetObject) msg.obj;
                            if (msg.what == 0 || retObject.mErrorCode == 0) {
                                showToast("设备更新中，请稍后查看");
                                // After the upgrade request is accepted, the screen is closed
                                // through a back press.
                                mBaseActivity.onBackPressed();
                            } else {
                                //更新失败
                                LCMessageUtils.showToast(mBaseActivity, msg);
                            }
                        }
                    });
                }
                break;
            case R.id.rly_camera_light_status:
                //情况：修改摄像头指示灯
                modifyBreathingLight();
                break;
            case R.id.rly_camera_picture_turn:
                // the image flip screen; its direction comes back as GO_UPDATE_PICTURE_TURN
                startActivityForResult(new Intent(mBaseActivity, CameraFrameStatusActivity.class)
                        .putExtra("device_num", mDeviceInfo.getDeviceNum()), GO_UPDATE_PICTURE_TURN);
                break;
            // The rotate image's selected state mirrors the current direction, with selected
            // meaning reverse, so a tap requests the opposite direction.
            case R.id.iv_device_rotate: {
                if (!isOnline) {
                    showToast(R.string.camera_off_line);
                    return;
                }
                //改变内容显示的方向
                if (mIvDeviceRotate.isSelected()) {
                    modifyFrameReverseStatus(mDeviceInfo.getDeviceNum(), "normal");
                } else {
                    modifyFrameReverseStatus(mDeviceInfo.getDeviceNum(), "reverse");
                }
                break;
            }
            case R.id.rly_motion_detection: {
                //情况：移动侦测
                Intent it3 = new Intent(mBaseActivity, CameraAlarmPlanSettingActivity.class);
                it3.putExtra("device_num", mDeviceInfo.getDeviceNum());
                it3.putExtra(ParcelableKey.KEY_OWNER_MOBILE, mDeviceInfo.getOwnerMobile());
                startActivityForResult(it3, GO_UPDATE_ALARM_PLAN);
                break;
            }
            case R.id.rly_config_sd: {
                // the storage card screen, as the EZVIZ settings open it: for LeChange the recordings
                CameraEntity sdCamera = new CameraEntity();
                sdCamera.setCameraType(mDeviceInfo.getDeviceKindNum());
                sdCamera.setSerialNumber(mDeviceInfo.getDeviceNum());
                sdCamera.setMobilePhoneNumber(mDeviceInfo.getOwnerMobile());
                startActivity(new Intent(mBaseActivity, CameraSDStatusActivity.class).putExtra("camera_entity", sdCamera));
                break;
            }
            case R.id.rly_config_wifi: {
                //情况：摄像头wifi配置
                CameraEntity cameraEntity = new CameraEntity();
                cameraEntity.setOnlyWifi(true);
                cameraEntity.setSerialNumber(mDeviceInfo.getDeviceNum());
                cameraEntity.setCameraType(mDeviceInfo.getDeviceKindNum());
                Intent intent = new Intent(getContext(), ChooseWifiActivity.class);
                intent.putExtra("camera_entity", cameraEntity);
                startActivityForResult(intent, GO_CONFIG_CAMERA_WIFI);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog and asks DeviceController to remove the camera. The reply dismisses
     * the dialog in both branches. On success the host gets RESULT_OK with type 1, the location,
     * device-list and home-area broadcasts go out, and the host finishes. On failure an error
     * toast appears and the screen stays open.
     */
    private void removeCamera() {
        showDialog();
        new DeviceController().removeLcCamera(mDeviceInfo.getDeviceNum(), new FunctionCallback<AVBaseInfo>() {

            @Override
            public void done(AVBaseInfo info, AVException e) {
                dismissDialog();
                if (info != null && info.isSuccess()) {

                    Intent intent = new Intent();
                    // setResult has to come before finish so that the caller receives this Intent.
                    intent.putExtra("type", 1);
                    //设置返回一个值
                    mBaseActivity.setResult(mBaseActivity.RESULT_OK, intent);
                    //删除了设备需要把设备列表和区域列表更新
                    LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(new Intent("cn.lanberen.living.android.intent.CAMERA_LOCATION_CHANGE"));
                    LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(new Intent("cn.lanberen.living.android.intent.DEVICE_LIST_CHANGE"));

                    Intent intentHome = new Intent();
                    // The home-area broadcast carries both the camera number and the gateway
                    // number.
                    intentHome.setAction("cn.lanberen.living.android.intent.NOTIFY_HOME_AREA");
                    intentHome.putExtra("deviceCameraNum", mDeviceInfo.getDeviceNum());
                    intentHome.putExtra("mGateWayDeviceNum", mGateWayDeviceNum);
                    LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(intentHome);
                    mBaseActivity.finish();

                } else {
                    LeanCloudUtils.showToast(mBaseActivity, e);
                }
            }
        });
    }

    /**
     * Asks Business for bound-device info. On success it sets isDeviceUpdate, sets isOnline true
     * only when status equals 1, and shows the firmware version. On failure the error text goes
     * into the version label.
     */
    private void getDhDeviceInfo() {
        Business.getInstance().bindDeviceInfo(mDeviceInfo.getDeviceNum(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (retObject.mErrorCode == 0 && null != retObject.resp) {
                    BindDeviceInfo.Response resq = (BindDeviceInfo.Response) retObject.resp;
                    if (resq.data != null) {
                        BindDeviceInfo.ResponseData data = resq.data;
                        isDeviceUpdate = data.canBeUpgrade;
                        isOnline = (data.status == 1);
                        mTvDeviceVersion.setText(data.version);
                        if (isDeviceUpdate) {
                            mTvUpdatePrompt.setVisibility(View.VISIBLE);
                        }
                        if (!isOnline) {
                            showToast("设备离线");
                        }
                    }
                } else {
                    String error = LCMessageUtils.getErrorMessage(mBaseActivity, msg);
                    mTvDeviceVersion.setText(error);
                }

                // These three calls run after both branches, so the flip, light and alarm rows
                // load even when device info fails.
                frameReverseStatus();
                breathingLightStatus();
                checkAlarmStatus();
            }

        });
    }

    /**
     * Business flip query, sent with the argument "0": normal clears the rotate image, reverse
     * selects it, and any other value leaves it unchanged.
     */
    public void frameReverseStatus() {
        Business.getInstance().frameReverseStatus(mDeviceInfo.getDeviceNum(), "0", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (msg.what == 0 && retObject != null) {
                    FrameReverseStatus.Response response = (FrameReverseStatus.Response) retObject.resp;
                    if (response != null&& !TextUtils.isEmpty(response.data.direction)) {
                        if (TextUtils.equals(response.data.direction, "normal")) {
                            mIvDeviceRotate.setSelected(false);
                        } else if (TextUtils.equals(response.data.direction, "reverse")) {
                            mIvDeviceRotate.setSelected(true);
                        }
                    }
                } else {
                    LCMessageUtils.getErrorMessage(mBaseActivity, msg);
                }
            }
        });
    }

    /**
     * Runs only for kind 4003. The reply hides the loading label before anything else, whatever
     * the outcome, which is what lets modifyBreathingLight act afterwards.
     */
    public void breathingLightStatus() {
        if (mDeviceInfo.getDeviceKindNum() == 4003) {
            mTvCameraLightStatusLoading.setText(R.string.loading);
            Business.getInstance().breathingLightStatus(mDeviceInfo.getDeviceNum(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mTvCameraLightStatusLoading.setVisibility(View.GONE);
                    Business.RetObject retObject = (Business.RetObject) msg.obj;
                    if (msg.what == 0 && retObject != null) {
                        BreathingLightStatus.Response response = (BreathingLightStatus.Response) retObject.resp;
                        if (response.data != null && !TextUtils.isEmpty(response.data.status)) {
                            if (TextUtils.equals(response.data.status, "on")) {
                                mIvCameraLightStatus.setSelected(true);
                            } else if (TextUtils.equals(response.data.status, "off")) {
                                mIvCameraLightStatus.setSelected(false);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Counts the plans whose enable equals 1. For example, plans with enable values 1, 0, 1 give
     * num 2 and the text 已开启2项; an empty list gives 0 and 未开启. On failure the error message is
     * written into the label.
     */
    private void checkAlarmStatus() {
        mTvMotionDetectionStatusLoading.setText(R.string.loading);
        AlarmPlanController alarmPlanController = new AlarmPlanController();
        alarmPlanController.getAlarmPlan(mDeviceInfo.getOwnerMobile(), mDeviceInfo.getDeviceNum(), new FunctionCallback<AVBaseInfo<List<AlarmPlanEntity>>>() {
            @Override
            public void done(AVBaseInfo<List<AlarmPlanEntity>> res, AVException e) {
                if (res != null && res.isSuccess()) {
                    int num = 0;
                    List<AlarmPlanEntity> list = res.getResult();
                    for (AlarmPlanEntity entity : list) {
                        if (entity.getEnable() == 1) {
                            num++;
                        }
                    }
                    if (num > 0) {
                        mTvMotionDetectionStatusLoading.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.color_fe6000));
                        mTvMotionDetectionStatusLoading.setText("已开启" + num + "项");
                    } else {
                        mTvMotionDetectionStatusLoading.setText("未开启");//一个都没有开启
                    }
                } else {
                    String error = LeanCloudUtils.getErrorMessage(mBaseActivity, res, e);
                    mTvMotionDetectionStatusLoading.setText(error);
                }
            }
        });
    }


    /**
     * Toggles the indicator light: a selected image requests off, otherwise on. The toggle is
     * refused while offline or while the status is still loading, so it never starts from an
     * unknown state.
     */
    public void modifyBreathingLight() {
        if (!isOnline) {
            showToast(R.string.camera_off_line);
            return;
        }
        if (mTvCameraLightStatusLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        // The status is captured before the request, so the reply sets the image to what was asked
        // for and not to a value re-read later.
        final String status = mIvCameraLightStatus.isSelected() ? "off" : "on";

        showDialog();
        Business.getInstance().modifyBreathingLight(mDeviceInfo.getDeviceNum(), status, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                dismissDialog();
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (msg.what == 0 && retObject != null) {
                    if (TextUtils.equals(status, "on")) {
                        mIvCameraLightStatus.setSelected(true);
                    } else if (TextUtils.equals(status, "off")) {
                        mIvCameraLightStatus.setSelected(false);
                    }
                } else {
                    LCMessageUtils.showToast(getContext(), msg);
                }
            }
        });

    }

    /**
     * The rotate image switches to the requested direction only after a successful reply; on
     * failure it keeps its old state and a toast shows the error.
     */
    public void modifyFrameReverseStatus(String mDeviceNum, final String direction) {
        showDialog(true);
        mCameraSettingController.modifyFrameReverseStatus(mDeviceNum, direction, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissDialog();
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (msg.what == 0 && retObject != null) {
                    if (TextUtils.equals(direction, "normal")) {
                        mIvDeviceRotate.setSelected(false);
                    } else if (TextUtils.equals(direction, "reverse")) {
                        mIvDeviceRotate.setSelected(true);
                    }
                } else {
                    LCMessageUtils.showToast(getContext(), msg);
                }
            }
        });
    }

    /**
     * Early flip query started from initView through LCController; it sets the rotate image the
     * same way frameReverseStatus does.
     */
    private void getDeviceStatus(String mDeviceNum) {
        mCameraSettingController.frameReverseStatus(mDeviceNum, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (msg.what == 0 && retObject != null) {
                    FrameReverseStatus.Response response = (FrameReverseStatus.Response) retObject.resp;
                    if (response != null&& !TextUtils.isEmpty(response.data.direction)) {
                        if (TextUtils.equals(response.data.direction, "normal")) {
                            mIvDeviceRotate.setSelected(false);
                        } else if (TextUtils.equals(response.data.direction, "reverse")) {
                            mIvDeviceRotate.setSelected(true);
                        }
                    }
                } else {
                    LCMessageUtils.getErrorMessage(getContext(), msg);
                }
            }

        });
    }

    /**
     * The host must call this with the area chooser's result, because the chooser is started
     * through the activity. requestCode is not checked, so only that result should be forwarded.
     * The entity and label are updated, and the location and list broadcasts go out.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == mBaseActivity.RESULT_OK && data != null) {
            String areaId = data.getStringExtra(ParcelableKey.AREA_ID);
            String areaName = data.getStringExtra(ParcelableKey.AREA_NAME);
            mDeviceInfo.setAreaId(areaId);
            mDeviceInfo.setAreaName(areaName);
            mTvAreaName.setText(areaName);
            LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(new Intent("cn.lanberen.living.android.intent.CAMERA_LOCATION_CHANGE"));
            LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(new Intent("cn.lanberen.living.android.intent.DEVICE_LIST_CHANGE"));
        }
    }
}
