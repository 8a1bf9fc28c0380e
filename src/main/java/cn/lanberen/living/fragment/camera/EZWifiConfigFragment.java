/*
 * Runs the three-step Wi-Fi provisioning of a camera, each step with its own countdown. Step 1
 * starts EZOpenSDK Wi-Fi configuration with the entity's SSID and password, plus a 60 second
 * timer. Discovery callbacks are posted to the UI thread into processDeviceInfo, which advances
 * mStep. A "WIFI" state moves to step 2 and its 30 second timer. "PLAT" or "NOTH" either finishes
 * the activity (Wi-Fi-only) or enters step 3, which binds to EZ and then registers the camera
 * through the cloud. A timer running out, or any failure, replaces the container with
 * CameraConfigFailFragment; success puts CameraConfigSuccessFragment there. mStep is shared with
 * the back handling and onDestroyView, which stop configuration and the live timer.
 */
package cn.lanberen.living.fragment.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lanberen.camera_base.base.BaseFragment;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.fragment.CameraConfigFailFragment;
import cn.lanberen.camera_base.utils.EZCommonUtils;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.controller.EZCameraController;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;

import java.util.HashMap;

public class EZWifiConfigFragment extends BaseFragment {

    private static final String TAG = EZWifiConfigFragment.class.getSimpleName();

    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;

    private TextView mTvCountDown1;
    private TextView mTvCountDown2;

    private CameraEntity mCameraEntity;
    /**
     * The current step, 1 to 3. It only moves forward, and it starts at 1 so the first
     * updateViewStatus starts configuration.
     */
    private int mStep = 1;

    private ProgressBar mProgressBar;

    private ImageView mIvEzC2c;
    private ImageView mIvEzC6;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ez_wifi_config, container, false);
        initAppBarLayout(view);
        findView(view);
        // initData must precede initView, which dereferences mCameraEntity. updateViewStatus comes
        // last because it starts the SDK and the timer.
        initData();
        initView();
        updateViewStatus();
        return view;
    }

    private void findView(View view) {
        // Note that mTextView1 to mTextView3 map to the ids text_view2 to text_view4.
        mTextView1 = (TextView) view.findViewById(R.id.text_view2);
        mTextView2 = (TextView) view.findViewById(R.id.text_view3);
        mTextView3 = (TextView) view.findViewById(R.id.text_view4);
        mIvEzC2c = (ImageView) view.findViewById(R.id.iv_ezc2c_config3);
        mIvEzC6 = (ImageView) view.findViewById(R.id.iv_ezc6_config3);

        mTvCountDown1 = (TextView) view.findViewById(R.id.tv_count_down1);
        mTvCountDown2 = (TextView) view.findViewById(R.id.tv_count_down2);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

    private void initView() {
        setTitle(R.string.add_camera);
        // Each countdown badge is sized to fit "60", the widest value shown, at the 36px font plus
        // 5dp of padding.
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_36px));
        int pointWidth = (int) (paint.measureText("60") + DisplayUtil.dip2px(getContext(), 5));
        // The same LayoutParams object, made square, is applied to both countdown views.
        ViewGroup.LayoutParams params = mTvCountDown1.getLayoutParams();
        params.width = pointWidth;
        params.height = pointWidth;
        mTvCountDown2.setLayoutParams(params);
        mTvCountDown1.setLayoutParams(params);

        // A Wi-Fi-only camera never reaches the binding step, so its third line is hidden.
        if (mCameraEntity.isOnlyWifi()) {
            mTextView3.setVisibility(View.GONE);
        }

        // Type 4007 swaps the step-three picture; every other type keeps the layout default.
        if(mCameraEntity.getCameraType()==4007){
            mIvEzC2c.setVisibility(View.GONE);
            mIvEzC6.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        Intent intent = mBaseActivity.getIntent();
        if (intent != null) {
            mCameraEntity = intent.getParcelableExtra("camera_entity");
        }
    }

    private void updateViewStatus() {

        // Each step shows its own line in the large style and dims the others. Entering step 2 or
        // 3 cancels any earlier step's timer.
        switch (mStep) {
            case 1:
                mTextView1.setTextAppearance(getContext(), R.style.text_style_4f5b1c_42px);
                mTextView2.setTextAppearance(getContext(), R.style.text_style_b0b793_36px);
                mTextView3.setTextAppearance(getContext(), R.style.text_style_b0b793_36px);
                mTvCountDown2.setVisibility(View.GONE);
                mTvCountDown1.setVisibility(View.VISIBLE);
                // Configuration starts before the 60 second timer that bounds it.
                configWifi();
                mCountDownTimer1.start();
                break;
            case 2:
                mCountDownTimer1.cancel();
                mTextView1.setTextAppearance(getContext(), R.style.text_style_b0b793_36px);
                mTextView2.setTextAppearance(getContext(), R.style.text_style_4f5b1c_42px);
                mTextView3.setTextAppearance(getContext(), R.style.text_style_b0b793_36px);
                mTvCountDown2.setVisibility(View.VISIBLE);
                mTvCountDown1.setVisibility(View.GONE);
                mCountDownTimer2.start();
                break;
            case 3:
                mCountDownTimer1.cancel();
                mCountDownTimer2.cancel();
                mTextView1.setTextAppearance(getContext(), R.style.text_style_b0b793_36px);
                mTextView2.setTextAppearance(getContext(), R.style.text_style_b0b793_36px);
                mTextView3.setTextAppearance(getContext(), R.style.text_style_4f5b1c_42px);
                mTvCountDown2.setVisibility(View.GONE);
                mTvCountDown1.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * The timers are created with the fragment, before any view exists, so they can only be
     * started after findView. Each tick shows whole seconds left by integer division; for example,
     * 45,300 ms shows "45".
     */
    private CountDownTimer mCountDownTimer1 = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvCountDown1.setText("" + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Fires only if step 2 has not been reached in 60 seconds, since entering step 2 or 3
            // cancels this timer.
            mBaseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fly_container,CameraConfigFailFragment.getInstance("网络未能配置成功"))
                        .commitAllowingStateLoss();
        }
    };

    /**
     * Bounds step 2: the device must report "PLAT" or "NOTH" within 30 seconds.
     */
    private CountDownTimer mCountDownTimer2 = new CountDownTimer(30 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvCountDown2.setText("" + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mBaseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fly_container,CameraConfigFailFragment.getInstance("注册到平台失败"))
                        .commitAllowingStateLoss();
        }
    };

    private void processDeviceInfo(DeviceInfo deviceInfo) {
        // Reports without a state are logged and ignored.
        if (deviceInfo == null || deviceInfo.getState() == null) {
            LogUtils.d(TAG, "接收到无效的bonjour信息为空");
            return;
        }
        // The state is compared by its enum constant's name.
        String state = deviceInfo.getState().name();
        LogUtils.d(TAG, "name " + state + ", mStep " + mStep);
        // Reports from any other device are ignored. If the entity has no serial number, every
        // report is ignored.
        if (mCameraEntity.getSerialNumber() == null || !mCameraEntity.getSerialNumber().equals(deviceInfo.getSerialNo())) {
            return;
        }
        // "WIFI" advances only from step 1. The return keeps the same report from also being
        // checked for "PLAT" or "NOTH".
        if (mStep == 1) {
            if ("WIFI".equals(state)) {
                mStep = 2;
                updateViewStatus();
                return;
            }
        }
        // "PLAT" or "NOTH" is accepted in step 1 or 2, so step 2 can be skipped. The mStep < 3
        // check stops repeated reports from binding twice.
        if(mStep<3){
            if ("PLAT".equals(state)||"NOTH".equals(state)) {
                if(mCameraEntity.isOnlyWifi()){
                    // A Wi-Fi-only camera ends here with RESULT_OK and no success screen.
                    mBaseActivity.setResult(Activity.RESULT_OK);
                    mBaseActivity.finish();
                }else{
                    // mStep becomes 3 before updateViewStatus, whose case 3 cancels both timers so
                    // neither can show the fail screen while binding runs.
                    mStep = 3;
                    bindCamera();
                    updateViewStatus();
                }
            }
        }
    }

    private void configWifi() {
        // Both callbacks hand the report to the UI thread, so mStep and the views are changed only
        // there.
        EZOpenSDK.getInstance().startConfigWifi(getContext(), mCameraEntity.getWifiName(), mCameraEntity
                .getWifiPassword(), new DeviceDiscoveryListener() {
            @Override
            public void onDeviceLost(final DeviceInfo deviceInfo) {
                LogUtils.e(TAG, "onDeviceLost :" + deviceInfo);
                mBaseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processDeviceInfo(deviceInfo);
                    }
                });
            }
            @Override
            public void onDeviceFound(final DeviceInfo deviceInfo) {
                LogUtils.e(TAG, "onDeviceFound :" + deviceInfo);
                mBaseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processDeviceInfo(deviceInfo);
                    }
                });
            }
            @Override
            public void onError(String s, int i) {

            }
        });
    }

    private void bindCamera() {
        EZCameraController.addCameraToEZ(getContext(), mCameraEntity, new FunctionCallback<ErrorInfo>() {
            @Override
            public void done(ErrorInfo baseInfo, AVException e) {
                // These are the same success codes as the status screen. Any other code shows the
                // fail screen with the EZ error message.
                if (baseInfo.errorCode == 0 || baseInfo.errorCode == 120020) {
                    addToPlatform();
                } else {
                    if (!mBaseActivity.getSupportFragmentManager().isDestroyed()) {
                        mBaseActivity.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fly_container, CameraConfigFailFragment.getInstance(EZCommonUtils
                                        .getErrorMessage(getContext(), baseInfo)))
                                .commitAllowingStateLoss();
                    }
                }
            }
        });
    }

    /**
     * Same cloud function and parameters as the status screen, the owner gateway's id and serial
     * number included.
     */
    private void addToPlatform() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceNum", mCameraEntity.getSerialNumber());
        params.put("mobile", AVUser.getCurrentUser().getMobilePhoneNumber());
        params.put("ownerObjectId", mCameraEntity.getGatewayId());
        params.put("ownerDeviceNum",mCameraEntity.getGatewaySerialNumber());
        params.put("userId", AVUser.getCurrentUser());
        params.put("deviceCode", mCameraEntity.getVerifyCode());
        LeanCloudUtils.callFunctionInBackground("addYSCamera", params, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo baseInfo, AVException e) {
                // isDestroyed is read once and guards both the success and the failure
                // replacement.
                boolean isDestroyed = mBaseActivity.getSupportFragmentManager().isDestroyed();
                if (baseInfo != null && baseInfo.isSuccess()) {
                    if (!isDestroyed) {
                        mBaseActivity.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fly_container, new CameraConfigSuccessFragment())
                                .commitAllowingStateLoss();
                    }
                } else {
                    if (!isDestroyed) {
                        String error = LeanCloudUtils.getErrorMessage(getContext(), baseInfo, e);
                        LogUtils.d(TAG, "error " + error);
                        mBaseActivity.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fly_container, CameraConfigFailFragment
                                        .getInstance(error)).commitAllowingStateLoss();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Configuration is stopped in every step. The current step's timer is cancelled, and in
        // step 2 the first timer was already cancelled on entry.
        if (mStep == 1) {
            mCountDownTimer1.cancel();
            EZOpenSDK.getInstance().stopConfigWiFi();
        } else if (mStep == 2) {
            mCountDownTimer2.cancel();
            EZOpenSDK.getInstance().stopConfigWiFi();
        } else if (mStep == 3) {
            EZOpenSDK.getInstance().stopConfigWiFi();
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean flag;
        // In step 3 the base behaviour applies. In steps 1 and 2 a confirm dialog is shown and the
        // press is consumed.
        if (mStep == 3) {
            flag = super.onBackPressed();
        } else {
            showExitConfirmDialog();
            flag = true;
        }
        return flag;
    }

    private void showExitConfirmDialog() {
        final DefaultConfirmFragment fragment = new DefaultConfirmFragment();
        fragment.setText(getString(R.string.reminder), "当前正在配置网络，确定退出吗？", getString(R
                .string.cancel), getString(R.string.confirm));
        fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
            @Override
            public void onLeftClick() {
                fragment.dismiss();
            }

            @Override
            public void onRightClick() {
                // Confirming finishes the activity without setting a result. The resulting
                // onDestroyView then stops configuration and the timer.
                mBaseActivity.finish();
                fragment.dismiss();
            }
        });
        fragment.show(mBaseActivity.getSupportFragmentManager(), "showExitConfirm");
    }
}
