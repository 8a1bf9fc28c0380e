/*
 * Runs a camera's Wi-Fi provisioning and waits for the camera to come online. starConfig gives the
 * SDK the serial, SSID, password and the access point's security capabilities. It also starts a
 * 60-second progress timer and, after 10 s, a poll through progressPoll on mHandler that checks
 * every 4 s whether the device is online. An online reply posts CONFIG_SUCCESS, which stops
 * everything and finishes the host with RESULT_OK. When the timer ends, the user is asked whether
 * they heard the success prompt, and the failure path opens LCCameraAddResultActivity, whose
 * result code decides between retrying and finishing. stopConfig is the method that cancels the
 * timer, the pending poll and the SDK together.
 */
package cn.lanberen.living.fragment.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.camera_base.base.BaseFragment;
import cn.lanberen.camera_base.controller.business.Business;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.LCCameraAddResultActivity;

import com.lechange.opensdk.api.bean.DeviceOnline;
import com.lechange.opensdk.configwifi.LCOpenSDK_ConfigWifi;

import java.util.List;

public class LCWifiConfigFragment extends BaseFragment {
    private final String TAG = LCWifiConfigFragment.class.getSimpleName();
    private TextView mTvProgressNum;//当前进度
    private ImageView mIvPrompt;//配置wifi流程图
    private Handler mHandler;
    /**
     * Result codes read in onActivityResult from the result screen: RESULT_RETRY restarts
     * provisioning, and RESULT_BACK finishes the host without setting a result.
     */
    public static final int RESULT_RETRY = 1010;
    public static final int RESULT_BACK = 1011;
    private CameraEntity mCameraEntity;//摄像机信息
    /**
     * Message codes handled by mHandler alongside the codes the SDK itself sends to the same
     * handler.
     */
    private final int START_POLLING = 3;
    private final int CONFIG_SUCCESS = 4;
    /**
     * Once true, later poll replies are ignored, so the success path runs only once.
     */
    private boolean mIsCameraOnline = false;
    private CountDownTimer mCountDownTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_device_config_progress, container, false);
        initAppBarLayout(view);
        findView(view);
        initView();
        setEvent();
        // starConfig uses mHandler and mCameraEntity, which initView sets, so it must run last.
        starConfig();
        return view;
    }

    private void findView(View view) {
        mTvProgressNum = (TextView) view.findViewById(R.id.tv_progress_num);
        mIvPrompt = (ImageView) view.findViewById(R.id.iv_prompt);
    }

    private void initView() {
        setTitle(R.string.device_config);
        Intent intent = mBaseActivity.getIntent();
        if (intent != null) {
            mCameraEntity = intent.getParcelableExtra("camera_entity");
        }
        // Without an entity there is nothing to configure, so the screen backs out.
        if (mCameraEntity == null) {
            onBackPressed();
        } else {
            if (mCameraEntity.getCameraType() == 4004) {
                mIvPrompt.setImageResource(R.mipmap.icon_tc1_set_config);
            } else if (mCameraEntity.getCameraType() == 4003) {
                mIvPrompt.setImageResource(R.mipmap.icon_set_config);
            } else if (mCameraEntity.getCameraType() == 4005) {
                mIvPrompt.setImageResource(R.mipmap.icon_tk3_set_config);
            } else {
                mIvPrompt.setImageResource(R.mipmap.icon_tc1_set_config);
            }
            // The SDK receives this handler in configWifiStart and posts its own status codes to
            // it. Code 1000 is ignored and any other unrecognised code is only logged.
            mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case START_POLLING:
                            checkOnline();
                            break;

                        case CONFIG_SUCCESS:
                            stopConfig();
                            mBaseActivity.setResult(Activity.RESULT_OK);
                            mBaseActivity.finish();
                            break;

                        case 1000:
                            break;

                        default:
                            LogUtils.d(TAG, "LCOpenSDK_ConfigWifi : " + msg.what);
                            break;
                    }
                }
            };
        }
    }

    private void setEvent() {
        // The back arrow asks for confirmation, because leaving runs onDestroyView and stops the
        // provisioning in progress.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DefaultConfirmFragment dialogFragment = new DefaultConfirmFragment();
                dialogFragment.setTitle("温馨提示");
                dialogFragment.setContent("当前正在配置设备，确定要返回吗？");
                dialogFragment.setLeftButton("取消");
                dialogFragment.setRightButton("确定");
                dialogFragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        dialogFragment.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        mBaseActivity.onBackPressed();
                        dialogFragment.dismiss();
                    }
                });
                dialogFragment.show(mBaseActivity, "back_prompt");
            }
        });
    }

    /**
     * 开始配网
     */
    private void starConfig() {
        String mCapabilities = getWifiCapabilities();
        // The first online check starts 10 s after provisioning begins, giving the camera time to
        // join the network.
        mHandler.postDelayed(progressPoll, 10000);
        // mCapabilities may be null when the phone is not on the target SSID or the scan does not
        // list it.
        LCOpenSDK_ConfigWifi.configWifiStart(mCameraEntity.getSerialNumber(), mCameraEntity.getWifiName(), mCameraEntity.getWifiPassword(), mCapabilities, mHandler);
        countDownTimer();
    }

    /**
     * 停止配网
     */
    private void stopConfig() {
        // The timer, the queued poll and the SDK are all stopped here; a check already sent can
        // still reply, but mIsCameraOnline or a cleared queue limits what follows.
        mCountDownTimer.cancel();
        mHandler.removeCallbacks(progressPoll);
        LCOpenSDK_ConfigWifi.configWifiStop();
    }

    /**
     * 获取需要连接的热点的安全属性
     */
    private String getWifiCapabilities() {
        ScanResult mScanResult = null;
        WifiManager mWifiManager = (WifiManager) mBaseActivity.getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            WifiInfo mWifi = mWifiManager.getConnectionInfo();
            // Scan results are read only while the phone is connected to the camera's target
            // network. getSSID returns the name in quotes, so the quotes are stripped before
            // comparing, for example "\"Home\"" becomes Home.
            if ((mWifi != null) && (mWifi.getSSID() != null) && (mWifi.getSSID().replaceAll("\"", "").equals(mCameraEntity.getWifiName()))) {
                List<ScanResult> mList = mWifiManager.getScanResults();
                if (mList != null) {

                    // The first scan result whose SSID matches is taken, and its capabilities
                    // string is returned.
                    for (ScanResult result : mList) {
                        if (result.SSID.replaceAll("\"", "").equals(mCameraEntity.getWifiName())) {
                            LogUtils.d(TAG, "SSID找到");
                            mScanResult = result;
                            break;
                        }
                    }
                }
            }
        }
        String capabilities = null;
        if (mScanResult != null) {
            capabilities = mScanResult.capabilities;
        }
        LogUtils.d(TAG, "WIFI mCapabilities 信息：" + capabilities);
        return capabilities;
    }

    /**
     * 配网进度条
     */
    private void countDownTimer() {
        // 60 s in total, ticking every second, drives the percentage shown in mTvProgressNum.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed milliseconds divided by 600 gives a percentage: with 30000 ms left,
                // (60000 - 30000) / 600 = 50%.
                String timeStr = (60000 - millisUntilFinished) / 600 + "%";
                mTvProgressNum.setText(timeStr);
            }

            @Override
            public void onFinish() {
                // When the timer ends, answering "not heard" fails at once. Answering "heard"
                // starts a 10-second countdown that then calls configFail, while the online poll
                // keeps running in the meantime.
                final DefaultConfirmFragment fragment = new DefaultConfirmFragment();
                fragment.setText("温馨提示", "是否听到提示“网络配置成功”", "未听到", "已听到");
                fragment.show(mBaseActivity, "isConfigWifiSuccess");
                fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        fragment.dismiss();
                        configFail();
                    }

                    @Override
                    public void onRightClick() {
                        fragment.dismiss();
                        new CountDownTimer(10000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                mTvProgressNum.setText("倒计时 " + millisUntilFinished / 1000);
                            }

                            @Override
                            public void onFinish() {
                                configFail();
                            }
                        }.start();
                    }
                });
            }
        }.start();
    }

    private void configFail() {
        mTvProgressNum.setText("配置失败");
        // Provisioning is stopped and the result screen opens with IS_CONFIG_SUCCESS false under
        // request code 0, but only while the fragment manager is alive.
        if (!mBaseActivity.getSupportFragmentManager().isDestroyed()) {
            stopConfig();
            Intent it = new Intent(getContext(), LCCameraAddResultActivity.class);
            it.putExtra("camera_entity", mCameraEntity);
            it.putExtra(LCCameraAddResultActivity.IS_CONFIG_SUCCESS, false);
            startActivityForResult(it, 0);
        }
    }

    /**
     * 轮询设备有无上线
     */
    private Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            mHandler.obtainMessage(START_POLLING).sendToTarget();
        }
    };

    /**
     * 轮询设备有无上线
     */
    private void checkOnline() {
        // The reply uses what 0 for success. An onLine value of "1" stops provisioning and posts
        // CONFIG_SUCCESS. Any other value, and any error code, schedules another check 4 s later,
        // with no limit until stopConfig removes it.
        Business.getInstance().checkOnline(mCameraEntity.getSerialNumber(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!mIsCameraOnline) {
                    Business.RetObject retObject = (Business.RetObject) msg.obj;
                    switch (msg.what) {
                        case 0:
                            DeviceOnline.Response resp = (DeviceOnline.Response) retObject.resp;
                            DeviceOnline.ResponseData data = resp.data;
                            if (data.onLine.equals("1")) {//激活成功
                                mIsCameraOnline = true;
                                stopConfig();
                                mHandler.obtainMessage(CONFIG_SUCCESS).sendToTarget();
                            } else {
                                LogUtils.d(TAG, "offline..... try again checkOnline");
                                mHandler.postDelayed(progressPoll, 4000);
                            }
                            break;
                        default:
                            LogUtils.d(TAG, "code:" + msg.what + "..... try again checkOnline");
                            mHandler.postDelayed(progressPoll, 4000);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the view stops the timer, the pending poll and the SDK, so none of them outlive
        // the fragment.
        stopConfig();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult " + resultCode);
        // RESULT_RETRY calls starConfig again, which starts a new timer, poll and SDK session.
        // Result 1001 is passed on to the host. RESULT_BACK finishes without a result, and OK
        // finishes with OK. Any other code keeps this screen open.
        if (resultCode == RESULT_RETRY) {
            starConfig();
        } else if (resultCode == 1001) {
            mBaseActivity.setResult(resultCode);
            mBaseActivity.finish();
        } else if (resultCode == RESULT_BACK) {
            mBaseActivity.finish();
        } else if (resultCode == Activity.RESULT_OK) {
            mBaseActivity.setResult(Activity.RESULT_OK);
            mBaseActivity.finish();
        }
    }
}
