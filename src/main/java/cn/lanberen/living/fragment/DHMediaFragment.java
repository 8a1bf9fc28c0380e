/*
 * Shows one camera's live video in a fragment and drives an LCSurfaceView through a login, a
 * device status check and playback. Selecting the fragment calls loginDh; its callback stores the
 * user token and calls getDeviceInfo, whose callback either plays, offers a firmware upgrade
 * dialog or shows a failure view in mLoadView. The surface view reports playback events back
 * through mHandler. handleMessage turns each event code into a LoadView change and a smaller event
 * number sent on with sendEmptyMessage. Rotation resizes the surface container and toggles full
 * screen, and voice talk first goes through an audio permission check.
 */
package cn.lanberen.living.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanberen.camera_base.activities.LCUserBindSmsActivity;
import cn.lanberen.camera_base.controller.LCController;
import cn.lanberen.camera_base.controller.business.Business;
import cn.lanberen.camera_base.controller.business.ChannelInfo;
import cn.lanberen.camera_base.controller.business.MediaPlayHelper;
import cn.lanberen.camera_base.controller.business.UserToken;
import cn.lanberen.camera_base.utils.LCMessageUtils;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.NetworkUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.DoorCourtActivity;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.widget.LCSurfaceView;
import cn.lanberen.usercenter.utils.ImageLoader1;

import com.lechange.opensdk.api.bean.BindDeviceInfo;

/**
 * Implements Handler.Callback so that this object receives the surface view's events: mHandler
 * wraps this callback and initView passes it to the surface view.
 */
public class DHMediaFragment extends BaseCameraFragment implements Handler.Callback {

    private final String TAG = DHMediaFragment.class.getSimpleName();
    //视频切换控制 handler
    protected Handler mHandler;
    // 请求录音权限
    private static final int REQUEST_CAPTURE_AUDIO_PERMISSION = 1;
    //大华的surfaceView
    private LCSurfaceView mLCSurfaceView;
    //surfaceView的父view
    protected ViewGroup mSurfaceParentView;
    //云台
    protected ImageView mIvPtz;
    //页面加载和错误提示view
    private LoadView mLoadView;
    //左右箭头
    private View mIvLeftArrow;
    private View mIvRightArrow;
    //播放前的提示
    private View mStopPromptView;
    /**
     * Play button inside the stop prompt; a tap restarts playback through startRealPlay.
     */
    private ImageView mIvPlay;
    //播放前的提示背景图片
    private ImageView mStopBg;
    //大华的设备
    private ChannelInfo channelInfo = new ChannelInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mHandler must exist before onCreateView runs, because initView hands it to the surface
        // view and showPlayFail sends through it.
        mHandler = new Handler(this);
        // The device code and name are both taken from the camera entity's serial number, and
        // index 0 selects the first channel. channelInfo is set when the field is declared, so
        // this block fills it whenever the code is still empty.
        if (channelInfo == null || TextUtils.isEmpty(channelInfo.getDeviceCode())) {
            channelInfo = new ChannelInfo();
            channelInfo.setName(mCameraEntity.getSerialNumber());
            channelInfo.setDeviceCode(mCameraEntity.getSerialNumber());
            channelInfo.setIndex(0);
        }
        // Views are bound only in onCreateView, which runs after onCreate, so on a fresh instance
        // the arrows are still null here and initView sets their visibility instead.
        if (mIvLeftArrow != null && mIvRightArrow != null) {
            mIvLeftArrow.setVisibility(mShowLeft ? View.VISIBLE : View.GONE);
            mIvRightArrow.setVisibility(mShowLeft ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mView = inflater.inflate(R.layout.fragment_dh_media, container, false);
        // findView must run before initView, which uses the bound views and mHandler.
        findView(mView);
        initView();
        return mView;

    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        LogUtils.d(TAG, "selected 1: " + this);

        // Selection triggers playback: selecting starts the login chain and deselecting stops the
        // stream with a snapshot. Nothing happens while mBaseActivity is null.
        if (mBaseActivity != null) {
            LogUtils.d(TAG, "selected 2: " + selected);
            //选中
            if (selected) {
                loginDh(mCameraEntity.getMobilePhoneNumber());
            } else {
                stopRealPlay();
            }

        }
    }

    /**
     * 登陆大华
     *
     * @param phone 摄像头的手机号
     */
    public void loginDh(final String phone) {

        // Unless the user already allowed playing without Wi-Fi, a connection that is not Wi-Fi
        // shows a prompt instead of logging in. The prompt's go-play button records consent and
        // retries, so the retry passes this check.
        if (!isNoWifiPlay() && !NetworkUtils.isWifiConnected(mBaseActivity)) {
            View noWifiPromptView = getNoWifiPromptView();
            mLoadView.startLoading(noWifiPromptView);
            noWifiPromptView.findViewById(R.id.tv_go_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNoWifiPlay(true);
                    loginDh(mCameraEntity.getMobilePhoneNumber());
                }
            });
            return;
        }
        mLoadView.startLoading(getLoadingView());
        // The reply arrives on a Handler created on the calling thread. Success needs both
        // msg.what 0 and error code 0.
        Business.getInstance().userlogin(mBaseActivity, phone, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (msg.what == 0 && retObject.mErrorCode == 0) {
                    UserToken.Response res = (UserToken.Response) retObject.resp;
                    // The token is stored on the shared Business instance, and only then does the
                    // device status request start.
                    Business.getInstance().setmToken(res.data.userToken);
                    getDeviceInfo();
                } else {
                    LogUtils.d(TAG, "mMsgCode:" + retObject.mMsgCode + " mMsgContent：" + retObject.mMsg);
                    //登陆失败重新绑定设备
                    if (TextUtils.equals(retObject.mMsgCode, "TK1004")) {
                        FragmentManager fragmentManager = getChildFragmentManager();
                        if (!fragmentManager.isDestroyed()) {
                            new LCController().goUserBindSms(mBaseActivity, new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(mBaseActivity, LCUserBindSmsActivity.class).putExtra("camera_entity", mCameraEntity));
                                }
                            });
                        }
                    } else {
                        String error = LCMessageUtils.getErrorMessage(mBaseActivity, msg);
                        showPlayFail(error);

                        if (mHandler != null) {
                            // 201 comes back through handleMessage, which forwards event 2.
                            mHandler.sendEmptyMessage(201);
                        }
                    }
                }
            }
        });

    }

    /**
     * 获取设备信息
     */
    public void getDeviceInfo() {
        Business.getInstance().bindDeviceInfo(channelInfo.getDeviceCode(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                // A reply that arrives after the fragment is detached takes the else branch. There
                // showPlayFail does nothing, because it checks isAdded itself.
                if (retObject.mErrorCode == 0 && retObject.resp != null && isAdded()) {
                    BindDeviceInfo.Response resq = (BindDeviceInfo.Response) retObject.resp;
                    if (resq != null && resq.data != null) {
                        BindDeviceInfo.ResponseData data = resq.data;
                        //设备在线
                        if (data.status == 1) {
                            if (data.canBeUpgrade && isCameraCanUpdate()) {
                                showDeviceUpdateDialog();
                            } else {
                                mLCSurfaceView.play();
                            }
                        } else if (data.status == 0) {
                            showPlayFail(mBaseActivity.getString(R.string.device_offline_please_check_network));
                        } else if (data.status == 3) {//设备升级中
                            showPlayFail(mBaseActivity.getString(R.string.device_upgrade));
                        } else {
                            showPlayFail(mBaseActivity.getString(R.string.device_offline_please_check_network));
                        }
                    }
                } else {
                    //播放失败处理
                    String error = LCMessageUtils.getErrorMessage(mBaseActivity, msg);
                    showPlayFail(error);
                }
            }
        });
    }

    /**
     * 摄像头更新弹框
     */
    public void showDeviceUpdateDialog() {
        // The dialog is shown only while the activity's fragment manager is still alive.
        if (!mBaseActivity.getSupportFragmentManager().isDestroyed()) {
            final DefaultConfirmFragment dialogFragment = new DefaultConfirmFragment();
            dialogFragment.setTitle("温馨提示");
            dialogFragment.setContent("设备有新版本，请先更新");
            dialogFragment.setLeftButton("取消");
            dialogFragment.setRightButton("确定");
            dialogFragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                @Override
                public void onLeftClick() {
                    // Cancelling turns the upgrade prompt off through setIsCameraCanUpdate and
                    // plays at once.
                    setIsCameraCanUpdate(false);
                    mLCSurfaceView.play();
                    dialogFragment.dismiss();
                }

                @Override
                public void onRightClick() {
                    // Confirming requests the upgrade. On success the upgrading message and a
                    // toast are shown and the screen is left through onBackPressed. The dialog is
                    // dismissed right away, without waiting for the reply.
                    Business.getInstance().upgradeDevice(channelInfo.getDeviceCode(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Business.RetObject retObject = (Business.RetObject) msg.obj;
                            if (msg.what == 0 || retObject.mErrorCode == 0) {
                                showPlayFail(mBaseActivity.getString(R.string.device_upgrade));
                                showToast("设备更新中，请稍后查看");
                                onBackPressed();
                            } else {
                                String error = LCMessageUtils.getErrorMessage(mBaseActivity, msg);
                                showPlayFail(error);
                            }
                        }
                    });
                    dialogFragment.dismiss();
                }
            });
            dialogFragment.show(mBaseActivity, "is_device_update");
        }
    }


    private void findView(View view) {
        mLCSurfaceView = (LCSurfaceView) view.findViewById(R.id.play_window);
        mSurfaceParentView = (ViewGroup) view.findViewById(R.id.basicSurfaceParentView);
        mIvPtz = (ImageView) view.findViewById(R.id.imgVi_ptz);
        mLoadView = (LoadView) view.findViewById(R.id.load_view);
        mIvLeftArrow = view.findViewById(R.id.iv_left_arrow);
        mIvRightArrow = view.findViewById(R.id.iv_right_arrow);
        // The stop prompt is inflated without a parent. Event 408 later shows it inside mLoadView,
        // with mIvPlay and mStopBg taken from it.
        mStopPromptView = LayoutInflater.from(mBaseActivity).inflate(R.layout.media_stop_prompt, null);
        mIvPlay = (ImageView) mStopPromptView.findViewById(R.id.iv_play);
        mStopBg = (ImageView) mStopPromptView.findViewById(R.id.iv_stop_bg);
    }

    private void initView() {
        // A loading view covers the surface until a login result or an event from the surface view
        // replaces it.
        mLoadView.startLoading(getLoadingView());
        // Passing mHandler routes every playback event of the surface view to handleMessage below.
        mLCSurfaceView.init(mHandler, channelInfo, mSurfaceParentView, mCameraEntity.getSerialNumber());

        // 带云台的摄像头类型
        if (mCameraEntity.getCameraType() == 4003) {
            mIvPtz.setVisibility(View.VISIBLE);
            mIvPtz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The PTZ toggle acts only inside DoorCourtActivity. The button's selected
                    // state, set by events 411 and 412, picks the direction: when selected, PTZ is
                    // closed and the arrows return per mShowLeft and mShowRight; otherwise the
                    // arrows are hidden while PTZ opens.
                    if (mBaseActivity instanceof DoorCourtActivity) {
                        if (mIvPtz.isSelected()) {
                            mIvLeftArrow.setVisibility(mShowLeft ? View.VISIBLE : View.GONE);
                            mIvRightArrow.setVisibility(mShowRight ? View.VISIBLE : View.GONE);
                            mLCSurfaceView.closePTZ();
                        } else {
                            mIvLeftArrow.setVisibility(View.GONE);
                            mIvRightArrow.setVisibility(View.GONE);
                            mLCSurfaceView.openPTZ();
                        }
                    }
                }
            });
        } else {
            mIvPtz.setVisibility(View.GONE);
        }
        if (mIvLeftArrow != null && mIvRightArrow != null) {
            mIvLeftArrow.setVisibility(mShowLeft ? View.VISIBLE : View.GONE);
            mIvRightArrow.setVisibility(mShowRight ? View.VISIBLE : View.GONE);
        }
        // Reload restarts the whole chain from login, Wi-Fi check included.
        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {

            @Override
            public void onReloadData() {
                loginDh(mCameraEntity.getMobilePhoneNumber());
            }
        });
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRealPlay();
            }
        });
    }

    @Override
    public void createPlayer(String phone, String deviceId, int deviceKindNum, boolean showLeft, boolean showRight, Handler handler) {
    }

    @Override
    public void startRealPlay() {
        // Showing the loading view first replaces the stop prompt or a failure view while the
        // stream starts.
        mLoadView.startLoading(getLoadingView());
        mLCSurfaceView.play();
    }

    /**
     * Saves the last frame before stopping, whereas releasePlayer and onPause only stop. Event 408
     * later shows a picture from the capture directory, named after the device code, as the prompt
     * background.
     */
    @Override
    public void stopRealPlay() {
        //截图
        mLCSurfaceView.saveLastPicture();
        mLCSurfaceView.stop();
    }


    @Override
    public void releasePlayer() {
        mLCSurfaceView.stop();
    }

    @Override
    public void stopVoiceTalk() {
        //停止对讲
        mLCSurfaceView.stopTalk();
    }

    @Override
    public void startVoiceTalk() {
        if (null != mLCSurfaceView) {
            // On Android 6.0 and later the permission is checked at run time. Without it a dialog
            // asks for it and event 6 is sent with the value 400027. Older versions go through
            // checkPermission with request code 1, whose result arrives in
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isHasAudioRecordPermission(getContext())) {
                    mLCSurfaceView.startTalk();
                } else {
                    showDialog(true, new String[]{Manifest.permission.RECORD_AUDIO}, getString(R.string.get_record_permission), new int[]{-1}, 1);
                    sendEmptyMessage(6, 400027);
                }
            } else {
                checkPermission(true, true, Manifest.permission.RECORD_AUDIO, getString(R.string.get_record_permission),
                        REQUEST_CAPTURE_AUDIO_PERMISSION);
            }
        }

    }

    @Override
    protected void onRequestPermissionsCanceled(int requestCode, String[] permissions, int[] grantResults) {
        // Cancelling the permission request reports event 6 with -1, the same as a denial.
        sendEmptyMessage(6, -1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 with a non-empty result is handled. An empty result array, which
        // Android returns when the request is interrupted, is ignored.
        if (requestCode == REQUEST_CAPTURE_AUDIO_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLCSurfaceView.startTalk();
            } else {
                // On denial the app info screen is opened through startAppInfo and event 6 is sent
                // with -1.
                startAppInfo();
                sendEmptyMessage(6, -1);
            }
        }
    }

    @Override
    public void setVideoModel(BaseActivity baseActivity, int model) {
        // The loading view covers the surface until the next event from the surface view replaces
        // it.
        mLoadView.startLoading(getLoadingView());
        mLCSurfaceView.setVideoModel(model);
    }

    @Override
    public void stopLocalRecord() {
        mLCSurfaceView.stopRecord();
    }

    @Override
    public void openSound() {
        mLCSurfaceView.openAudio();
    }

    @Override
    public void closeSound() {
        mLCSurfaceView.closeAudio();
    }

    @Override
    public Boolean isPlayer() {
        return mLCSurfaceView.isPlayer();
    }

    @Override
    public void startLocalRecord() {
        mLCSurfaceView.startRecord();
    }

    @Override
    public int getVideoLevel() {
        return mLCSurfaceView.getVideoLevel();
    }

    @Override
    public void setVoiceTalkStatus(boolean voiceTalkStatus) {

    }

    @Override
    public boolean capturePicture() {
        // capture returns a path. A null or empty path counts as failure, because
        // TextUtils.isEmpty treats both as empty.
        return !TextUtils.isEmpty(mLCSurfaceView.capture());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The current orientation is applied once here, and onConfigurationChanged applies it
        // again after each rotation.
        initSurFace(getActivity().getResources().getConfiguration());
        initWindow(getActivity().getResources().getConfiguration());
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, "暂停 onPause");
        // Stopping on pause saves no snapshot, unlike stopRealPlay.
        mLCSurfaceView.stop();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.d(TAG, "---屏幕方向改变 onConfigurationChanged---");
        initWindow(newConfig);
        initSurFace(newConfig);
    }

    private void initSurFace(Configuration mConfiguration) {
        LogUtils.d(TAG, "初始化全屏或非全屏 initSurFace:" + mConfiguration.orientation);
        // 2 is Configuration.ORIENTATION_LANDSCAPE and 1 is ORIENTATION_PORTRAIT. Any other value
        // leaves the full screen state unchanged.
        if (mConfiguration.orientation == 2) {// 全屏
            MediaPlayHelper.setFullScreen(getActivity());
        } else if (mConfiguration.orientation == 1) {
            MediaPlayHelper.quitFullScreen(getActivity());
        }
    }

    private void initWindow(Configuration mConfiguration) {
        LogUtils.d(TAG, "初始化playWindow initWindow");
        // For an orientation other than 1 or 2, both sizes stay 0 and the container is given zero
        // size.
        int mScreenWidth = 0;
        int mScreenHeight = 0;
        if (mConfiguration.orientation == 2) {
            DisplayMetrics metric = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            mScreenWidth = metric.widthPixels;
            mScreenHeight = metric.heightPixels;

        } else if (mConfiguration.orientation == 1) {
            DisplayMetrics metric = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            mScreenWidth = metric.widthPixels;
            // Portrait keeps full width but a fixed 200 dp height. For example, at density 2.75
            // the container is 550 px tall.
            mScreenHeight = (int) (200 * metric.density);
        }
        ViewGroup.LayoutParams mLayoutParams = mSurfaceParentView.getLayoutParams();
        mLayoutParams.width = mScreenWidth;
        mLayoutParams.height = mScreenHeight;
        mSurfaceParentView.setLayoutParams(mLayoutParams);
        LogUtils.d(TAG, "initWindow 结束");
    }

    private void showPlayFail(String errorMsg) {
        if (isAdded()) {
            // Load state 2 shows a failure view with the message. The 201 sent after it goes
            // through handleMessage, which forwards event 2. When the fragment is not added,
            // nothing is shown and nothing is sent.
            mLoadView.loadComplete(2, getLoadFailView(errorMsg), null);
            //使播放指针真正停止
            mHandler.sendEmptyMessage(201);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        LogUtils.d(TAG, "isAdded:" + isAdded() + " isSelected:" + isSelected() + " what:" + msg.what);

        // Any event that arrives while the fragment is detached or not selected stops the surface
        // first, and the event is still processed below.
        if (!isAdded() || !isSelected()) {
            mLCSurfaceView.stop();
        }
        // Each code from the surface view becomes a LoadView change and/or an event sent with
        // sendEmptyMessage, with -1 when there is no value. Codes not listed are ignored.
        switch (msg.what) {
            case 401:
                // Loading ends in state 1 with no message, and event 1 is forwarded.
                mLoadView.loadComplete(1, "");
                sendEmptyMessage(1, -1);
                break;
            case 402:
                // Clearing the PTZ selection makes the next tap open PTZ rather than close it.
                // showPlayFail also queues 201, which forwards event 2 once more when handled.
                if (mIvPtz != null && mIvPtz.getVisibility() == View.VISIBLE) {
                    mIvPtz.setSelected(false);
                }
                showPlayFail(LCMessageUtils.getPlayFailMsg(msg));
                //使播放指针真正停止
                sendEmptyMessage(2, -1);
                break;

            case 403:
                sendEmptyMessage(4, -1);
                break;
            case 404:
                sendEmptyMessage(5, -1);
                break;
            case 405:
                sendEmptyMessage(6, -1);
                break;
            case 406:
                sendEmptyMessage(7, -1);
                break;
            case 407:
                // Event 8 carries the current video level as its value.
                sendEmptyMessage(8, mLCSurfaceView.getVideoLevel());
                break;
            case 408:

                // For device code X1 the path is the Capture_Picture directory plus "/.X1.jpg", a
                // file whose name starts with a dot.
                String filePath = FileUtils.getDirectory("Capture_Picture") + "/." + channelInfo.getDeviceCode() + ".jpg";
                mLoadView.startLoading(mStopPromptView);
                ImageLoader1.getInstance().displayImageFromLocal(filePath, mStopBg, R.mipmap.icon_load_fail);

                // Event 3 is sent only when the host is DoorCourtActivity.
                if (mBaseActivity instanceof DoorCourtActivity) {
                    sendEmptyMessage(3, -1);
                }
                break;
            case 202:
                // 202 shows a fixed failure text, then forwards event 2.
                showPlayFail("参数获取出错");
                sendEmptyMessage(2, -1);
                break;
            case 201:
                sendEmptyMessage(2, -1);
                break;
            case 411:
                // 411 and 412 set the PTZ button's selected state, which the click handler in
                // initView reads to choose between opening and closing.
                mIvPtz.setSelected(true);
                break;
            case 412:
                mIvPtz.setSelected(false);
                break;

        }
        // Returns true for every code, so the Handler never passes a message on.
        return true;
    }
}
