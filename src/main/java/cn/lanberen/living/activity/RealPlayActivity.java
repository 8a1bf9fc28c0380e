/*
 * Hosts live playback of one camera. The device passed in the launch intent becomes a
 * CameraEntity, BaseCameraFragment.getInstance builds a player fragment for it, and that fragment
 * fills the video area on every resume and is released on every pause. Controls start disabled.
 * Numbered messages the fragment posts to handleMessage through mHandler turn them on and track
 * talk, sound and clarity. Button selection records what is active: mIvTalk selected means talk is
 * on, mIvSilent selected means sound is off, and mIvRecord selected means recording. Orientation
 * changes resize the video area and switch the control bar between an overlay in landscape and a
 * bar below the video in portrait.
 */
package cn.lanberen.living.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.utils.EZCommonUtils;
import cn.lanberen.lib.base.BaseFragment;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.cache.CacheManager;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.living.entities.GatewayEntity;
import cn.lanberen.living.fragment.BaseCameraFragment;
import cn.lanberen.living.fragment.DHMediaFragment;
import cn.lanberen.living.fragment.EZPlayerFragment;

import com.videogo.openapi.EZConstants;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

public class RealPlayActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    public static final String KEY_CAMERA_ENTY = "camera_enty";
    private static final String TAG = RealPlayActivity.class.getSimpleName();
    private LinearLayout mLlyVideoControl;
    private RelativeLayout mRlyVideo;
    private ImageView mIvRecord;
    private ImageView mIvCamera;
    private ImageView mIvTalk;
    private ImageView mIvSilent;
    private TextView mTvClarity;
    private ImageView mIvFullScreen;
    /**
     * Last known orientation, read from resources in onCreate and updated in
     * onConfigurationChanged; it decides the video height, full-screen mode, popup placement and
     * what back does.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * 视频质量
     */
    private PopupWindow mQualityPopupWindow = null;
    /**
     * 设备实体
     */
    private DeviceEntity mCameraEnty;
    /**
     * 当前的随心看监控
     */
    private BaseCameraFragment mBaseCameraFragment;
    /**
     * Created at the end of onCreate, before any onResume, so it exists whenever createPlayer
     * hands it to the player fragment.
     */
    private Handler mHandler;
    private LocalInfo mLocalInfo;
    /**
     * Video level code last reported by the fragment on message 1 or 8, turned into label text by
     * initClarity.
     */
    private int mCurrentQulityMode;
    private LinearLayout mLlyFail;
    private TextView mTvFail;
    private GatewayEntity mDeviceEntity;
    private String mGateWayDeviceNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_paly);

        initAppBarLayout();

        findView();
        initData();

        // Listens locally for nickname changes so the title and the held entity follow edits made
        // elsewhere; the receiver is unregistered in onDestroy.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("update_nick_name");
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateNickNameReceiver, mIntentFilter);

        mOrientation = getResources().getConfiguration().orientation;
        mHandler = new Handler(this);

    }

    private void findView() {
        mRlyVideo = (RelativeLayout) findViewById(R.id.rly_video);
        mIvCamera = (ImageView) findViewById(R.id.iv_camera);
        mIvRecord = (ImageView) findViewById(R.id.iv_record);
        mIvTalk = (ImageView) findViewById(R.id.iv_talk);
        mIvSilent = (ImageView) findViewById(R.id.iv_silent);
        mTvClarity = (TextView) findViewById(R.id.tv_clarity);
        mIvFullScreen = (ImageView) findViewById(R.id.iv_full_screen);
        mLlyVideoControl = (LinearLayout) findViewById(R.id.lly_video_control);
        mLlyFail = (LinearLayout) findViewById(R.id.lly_fail);
        mTvFail = (TextView) findViewById(R.id.tv_fail);

        // Starts selected, which means muted: onClick and handleMessage both read a selected
        // silent button as sound closed.
        mIvSilent.setSelected(true);

    }

    /**
     * 获取Camera 实体
     */
    private void initData() {
        // Without this extra nothing below is set up and createPlayer does nothing, so the video
        // area stays empty.
        mCameraEnty = (DeviceEntity) getIntent().getParcelableExtra(KEY_CAMERA_ENTY);
        mGateWayDeviceNum = (String) getIntent().getStringExtra("gateway_Num");

        if (mCameraEnty != null) {

            // 获取分辨率
            LocalInfo.init(getApplication());
            mLocalInfo = LocalInfo.getInstance();
            // Screen size and a navigation bar allowance are recorded once here and reused by
            // setRealPlaySvLayout on every rotation.
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);
            // The allowance scales 25 dp to pixels and rounds up; at density 3.0 it is ceil(75.0)
            // = 75 px.
            mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));

            mDeviceEntity = CacheManager.getInstance().getCurrentGateway();
        }

    }

    private void initView() {
        // Runs on each resume, so the title is reloaded from the entity, which the nickname
        // receiver keeps current.
        mIvPersonCenter.setVisibility(View.VISIBLE);//摄像头都有设备信息
        mIvMessage.setVisibility(View.GONE); // 监控详情隐藏消息中心

        if (mCameraEnty != null) {
            setTitle(mCameraEnty.getNickName());
        }

        mIvPersonCenter.setImageResource(R.drawable.setting);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Talk selection is not flipped here; message 4 sets it and message 5 clears it. The
        // dialog shown meanwhile is dismissed by messages 4 to 8.
        if (id == R.id.iv_talk) {
            if (mBaseCameraFragment != null) {
                if (mIvTalk.isSelected()) {
                    mBaseCameraFragment.stopVoiceTalk();
                    showToast("对讲关闭");
                } else {
                    mBaseCameraFragment.startVoiceTalk();
                }
                showDialog();
            }
        } else if (id == R.id.iv_record) {
            if (mBaseCameraFragment != null) {
                // The selection is flipped first, so the branch below reads the new state:
                // selected now means a recording is starting.
                mIvRecord.setSelected(mIvRecord.isSelected() ? false : true);
                if (mIvRecord.isSelected()) {
                    mBaseCameraFragment.startLocalRecord();
                    mIvRecord.setEnabled(false);//2s后才能再点
                    mIvRecord.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIvRecord.setEnabled(true);
                        }
                    }, 2 * 1000);
                    showToast("录像开始");
                } else {
                    mBaseCameraFragment.stopLocalRecord();
                    // After stopping, the Video directory is passed to FileUtils.scannerFile, as
                    // onPause also does when leaving mid-recording.
                    FileUtils.scannerFile(getContext(), FileUtils.getDirectory("Video"));
                    showToast("录像结束");
                }
            }
        } else if (id == R.id.iv_silent) {
            if (mBaseCameraFragment != null) {
                // Muting is refused while talk is active; the check reads mIvTalk's selection,
                // which message 4 sets.
                if (mIvTalk.isSelected()) {
                    showToast("视频对讲中, 不允许静音");
                } else {
                    // Selected means currently muted, so a tap opens sound, and the flag is then
                    // flipped to match.
                    if (mIvSilent.isSelected()) {
                        mBaseCameraFragment.openSound();
                    } else {
                        mBaseCameraFragment.closeSound();
                    }
                    mIvSilent.setSelected(mIvSilent.isSelected() ? false : true);
                }
            }

        } else if (id == R.id.iv_camera) {
            // A missing fragment falls through to the failure toast, the same as a failed capture.
            if (mBaseCameraFragment != null && mBaseCameraFragment.capturePicture()) {
                showToast("截图成功");
            } else {
                showToast("截图失败");
            }

        } else if (id == R.id.iv_full_screen) {
            // Only the orientation is requested here; resizing and full-screen switching happen in
            // onConfigurationChanged once the new orientation is reported.
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (id == R.id.tv_clarity) {
            showQualityPopupWindow();

        } else if (id == R.id.btn_quality_balanced) {
            // The clarity label is not changed here; message 8 later reports the new level and
            // calls initClarity.
            mBaseCameraFragment.setVideoModel(this, EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel());

            mQualityPopupWindow.dismiss();
        } else if (id == R.id.btn_quality_hd) {
            mBaseCameraFragment.setVideoModel(this, EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel());
            mQualityPopupWindow.dismiss();
        } else if (id == R.id.btn_quality_fluent) {
            mBaseCameraFragment.setVideoModel(this, EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel());
            mQualityPopupWindow.dismiss();
        } else if (id == R.id.iv_person_center) {
            // Settings open with 1 as the last argument; a RESULT_OK coming back with type 1
            // closes this screen in onActivityResult.
            CameraSettingsActivity.startActivity(this, mCameraEnty, mGateWayDeviceNum, 1);
        } else if (id == R.id.lly_fail) {
            // Tapping the failure view retries by building a fresh player fragment.
            mLlyFail.setVisibility(View.GONE);
            createPlayer();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();

        // Every control stays disabled until the fragment posts message 1, which enables them
        // again.
        mIvSilent.setEnabled(false);
        mTvClarity.setEnabled(false);
        mIvFullScreen.setEnabled(false);
        mIvTalk.setEnabled(false);
        mIvCamera.setEnabled(false);
        mIvRecord.setEnabled(false);

        // A new player fragment replaces the old one on every resume, matching the release done in
        // onPause.
        createPlayer();
    }

    /**
     * Device kind copied from the entity in createPlayer and passed on as the camera type.
     */
    private int deviceKindNum = -1;

    private void createPlayer() {
        if (mCameraEnty != null) {

            deviceKindNum = mCameraEnty.getDeviceKindNum();
            CameraEntity cameraEntity = new CameraEntity();

            cameraEntity.setMobilePhoneNumber(mCameraEnty.getOwnerMobile());
            cameraEntity.setSerialNumber(mCameraEnty.getDeviceNum());
            cameraEntity.setCameraType(deviceKindNum);
            cameraEntity.setVerifyCode(mCameraEnty.getDeviceCode());

            LogUtils.d(TAG, "cameraEntity : " + cameraEntity);

            // The -1, false, false arguments and the handler go to the factory unchanged. The
            // result is kept as mBaseCameraFragment only if it is a BaseCameraFragment, but it is
            // placed in the video area either way.
            BaseFragment fragment = BaseCameraFragment.getInstance(cameraEntity,
                    -1, false, false, mHandler);
            if (fragment instanceof BaseCameraFragment) {
                mBaseCameraFragment = (BaseCameraFragment) fragment;
            }

            // commitAllowingStateLoss lets the replace run even after state has been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rly_video, fragment)
                    .commitAllowingStateLoss();

            //初始化播放器的高度
            setRealPlaySvLayout();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the fragment's selected flag on every pause, whether or not it is playing.
        if (mBaseCameraFragment != null) {
            mBaseCameraFragment.setSelected(false);//设置父类选中状态位
        }
        // Only while playing, in this order: stop playback, clear the record flag and scan the
        // Video directory if recording was on, end talk or close open sound, then release the
        // player.
        if (mBaseCameraFragment != null && mBaseCameraFragment.isPlayer()) {

            mBaseCameraFragment.stopRealPlay();//stop video
            if (mIvRecord.isSelected()) {
                mIvRecord.setSelected(false);
                FileUtils.scannerFile(this, FileUtils.getDirectory("Video"));
            }

            if (mIvTalk.isSelected()) {
                mBaseCameraFragment.stopVoiceTalk();
            } else {
                // An unselected silent button means sound is on, so it is closed here.
                if (!mIvSilent.isSelected()) {
                    mBaseCameraFragment.closeSound();
                }
            }

            mBaseCameraFragment.releasePlayer();//parent's method
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored before relayout because setRealPlaySvLayout and fullScreen both read
        // mOrientation.
        mOrientation = newConfig.orientation;
        setRealPlaySvLayout();
        LogUtils.d(TAG, "onConfigurationChanged mOrientation : " + mOrientation);
    }

    /**
     * 设置播放器的默认宽高
     */
    private void setRealPlaySvLayout() {
        // Width is the screen width recorded in initData; the height limit drops the navigation
        // bar allowance only in portrait.
        int realRealPlaySvWidth = mLocalInfo.getScreenWidth();
        int realRealPlaySvHeight;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            realRealPlaySvHeight = mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight();
        } else {
            realRealPlaySvHeight = mLocalInfo.getScreenHeight();
        }

        // getPlayViewLp gets the 0.5625 (9:16) ratio, a default size of the screen width by 0.5625
        // times that width, and the limits above. For example, a 1080 px wide screen gives a
        // default height of (int) 607.5 = 607 px.
        RelativeLayout.LayoutParams realPlaySvlp = Utils.getPlayViewLp(0.5625, mOrientation,
                mLocalInfo.getScreenWidth(), (int) (mLocalInfo.getScreenWidth() * 0.5625f),
                realRealPlaySvWidth, realRealPlaySvHeight);

        RelativeLayout.LayoutParams svLp = new RelativeLayout.LayoutParams(realPlaySvlp.width, realPlaySvlp.height);
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, for device kinds that isDhCamera accepts, the video area is 4 dp
            // shorter than computed; a missing entity is checked as kind 0.
            if (CameraEntity.isDhCamera(mCameraEnty == null ? 0 : mCameraEnty.getDeviceKindNum())) {
                float marginTop = DisplayUtil.dip2px(getContext(), 4);
                svLp = new RelativeLayout.LayoutParams(realPlaySvlp.width, realPlaySvlp.height - (int) marginTop);
            }
        }

        mRlyVideo.setLayoutParams(svLp);

        // 横屏时全屏展示,竖屏时退出全屏
        fullScreen(mOrientation != Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * 全屏
     *
     * @param enable
     */
    private void fullScreen(boolean enable) {
        // Landscape: the window goes full screen with no layout limits, the app bar is hidden, and
        // the control bar is overlaid on the bottom of the video.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mAppBarLayout.setVisibility(View.GONE);

            mLlyVideoControl.setBackgroundResource(R.mipmap.video_control_bg);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlyVideoControl.getLayoutParams();
            // Passing 0 removes the BELOW rule so ALIGN_BOTTOM takes effect; the portrait branch
            // does the reverse.
            layoutParams.addRule(RelativeLayout.BELOW, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rly_video);
            mLlyVideoControl.setLayoutParams(layoutParams);
            // A right padding of 62.5% of the current width keeps the controls in the left part;
            // at 1920 px this leaves 1920 − 1200 = 720 px.
            mLlyVideoControl.setPadding(0, 0, (int) (getResources().getDisplayMetrics().widthPixels * 0.625), 0);
            mTvClarity.setBackgroundResource(R.color.transparent);
            mIvSilent.setImageResource(R.drawable.silent_bg_1);
            mIvFullScreen.setImageResource(R.drawable.icon_full_screen_1);
        } else {
            // Portrait: both window flags are cleared, the app bar is shown, and the control bar
            // goes back below the video.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mAppBarLayout.setVisibility(View.VISIBLE);

            mLlyVideoControl.setBackgroundResource(R.color.white);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlyVideoControl.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.rly_video);
            mLlyVideoControl.setLayoutParams(layoutParams);
            mLlyVideoControl.setPadding(0, 0, 0, 0);
            mTvClarity.setBackgroundResource(R.drawable.stroke_green_gray_bg_5);
            mIvSilent.setImageResource(R.drawable.silent_bg);
            mIvFullScreen.setImageResource(R.drawable.icon_full_screen);
        }

        // The full-screen icon is selected whenever the orientation is not portrait.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mIvFullScreen.setSelected(false);
        } else {
            mIvFullScreen.setSelected(true);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes posted by the player fragment; each branch updates the control and sound state.
        LogUtils.d(TAG, "EZ Callback msg.what : " + msg.what);
        switch (msg.what) {
            // Playback started: keep the screen on, resume talk or restore the chosen sound state,
            // enable the controls, and read the current video level for the label. The silent
            // button is enabled only when talk is not active.
            case 1:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                if (mIvTalk.isSelected()) {
                    mBaseCameraFragment.startVoiceTalk();
                } else {
                    if (!mIvSilent.isSelected()) {
                        mBaseCameraFragment.openSound();
                    } else {
                        mBaseCameraFragment.closeSound();
                    }
                    mIvSilent.setEnabled(true);
                }

                mIvTalk.setEnabled(true);
                mIvCamera.setEnabled(true);
                mIvRecord.setEnabled(true);
                mTvClarity.setEnabled(true);
                mIvFullScreen.setEnabled(true);

                mCurrentQulityMode = mBaseCameraFragment.getVideoLevel();
                initClarity();
                break;
            // Failure: arg1 carries an error code that EZCommonUtils.getErrorMessage turns into
            // text, with the generic string used when that text is empty.
            case 2:
                String pDes = EZCommonUtils.getErrorMessage(getContext(), msg.arg1, null);
                if (TextUtils.isEmpty(pDes)) {
                    pDes = getString(R.string.video_realplay_fail);
                }
                showPlayFail(pDes);
                break;
            // Talk ready: marks talk on and disables muting until message 5.
            case 4:
                showToast("对讲已准备好");
                dismissDialog();
                mIvTalk.setSelected(true);
                mIvSilent.setEnabled(false);
                break;
            // Talk ended: clears talk, re-enables muting and restores sound as the silent button
            // says.
            case 5:
                mIvTalk.setSelected(false);
                mIvSilent.setEnabled(true);
                if (!mIvSilent.isSelected()) {
                    mBaseCameraFragment.openSound();
                } else {
                    mBaseCameraFragment.closeSound();
                }
                dismissDialog();
                break;
            // Operation failed: dismisses the dialog and restores sound as the silent button says,
            // without touching the talk flag.
            case 6:
                dismissDialog();
                showToast(R.string.operation_fail);

                if (!mIvSilent.isSelected()) {
                    mBaseCameraFragment.openSound();
                } else {
                    mBaseCameraFragment.closeSound();
                }
                break;
            case 7:
                dismissDialog();
                break;
            case 8:
                //视频模式切换成功
                dismissDialog();
                mCurrentQulityMode = msg.arg1;//清晰度
                initClarity();
                break;


        }
        // Every message is reported as handled, including codes not listed.
        return true;
    }

    private void showPlayFail(String pDes) {
    }

    /**
     * 清晰度 展示
     */
    private void showQualityPopupWindow() {
        // EZPlayerFragment and a missing fragment take the else branch. Among other types only
        // DHMediaFragment gets a popup; any other type shows nothing.
        if (mBaseCameraFragment != null && !(mBaseCameraFragment instanceof EZPlayerFragment)) {

            if (mBaseCameraFragment != null && mBaseCameraFragment instanceof DHMediaFragment) {
                // The popup is built once and reused, so the layout chosen at the first open stays
                // for the life of this activity.
                if (mQualityPopupWindow == null) {
                    ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.realplay_quality_items, null, true);
                    View layoutBalanced = layout.findViewById(R.id.btn_quality_balanced);
                    // The balanced option is hidden for this fragment type, leaving the other
                    // choices.
                    layoutBalanced.setVisibility(View.GONE);

                    //大华摄像头 进行弹窗 尺寸微调
                    mQualityPopupWindow = new PopupWindow(layout,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);

                    mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                }
                // A negative y lifts the popup above the label by 100 dp plus the label height
                // plus 8 dp. At density 2 with a 60 px label this is -(200 + 60 + 16) = -276 px.
                final int marginDHCamera = -(DisplayUtil.dip2px(this, 100) + mTvClarity.getHeight() + Utils.dip2px(this, 8));
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    // x = -(80 dp − label width) / 2 centres an 80 dp wide popup on the label; at
                    // density 2 with a 100 px label, -(160 − 100) / 2 = -30 px. Both orientations
                    // use the same offsets.
                    mQualityPopupWindow.showAsDropDown(mTvClarity,
                            -(DisplayUtil.dip2px(this, 80) - mTvClarity.getWidth()) / 2, marginDHCamera);

                } else {
                    mQualityPopupWindow.showAsDropDown(mTvClarity,
                            -(DisplayUtil.dip2px(this, 80) - mTvClarity.getWidth()) / 2, marginDHCamera);
                }
            }
        } else {
            if (mQualityPopupWindow == null) {
                ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.realplay_quality_items, null, true);

                // Fixed 150 dp height. The y offset below lifts the popup by that height plus the
                // label height plus 8 dp so it opens above the label, and x centres a 50 dp width.
                mQualityPopupWindow = new PopupWindow(layout,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        DisplayUtil.dip2px(this, 150), true);

                mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            }

            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                LogUtils.d("dbg", "dbg" + -(DisplayUtil.dip2px(this, 50) - mTvClarity.getWidth()) / 2);
            }
            mQualityPopupWindow.showAsDropDown(mTvClarity,
                    -(DisplayUtil.dip2px(this, 50) - mTvClarity.getWidth()) / 2,
                    -(DisplayUtil.dip2px(this, 150) + mTvClarity.getHeight() + Utils.dip2px(this, 8)));
        }
    }

    /**
     * 显示逻辑
     */
    private void initClarity() {
        // Only the three known levels change the text; any other code leaves the previous label.
        if (mCurrentQulityMode == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
            mTvClarity.setText(R.string.quality_fluent);
        } else if (mCurrentQulityMode == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
            mTvClarity.setText(R.string.quality_balanced);
        } else if (mCurrentQulityMode == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
            mTvClarity.setText(R.string.quality_hd);
        }

    }


    /**
     * 按下返回时候
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open quality popup, then returns landscape to portrait, and only in
        // portrait leaves the screen.
        if (mQualityPopupWindow != null && mQualityPopupWindow.isShowing()) {
            mQualityPopupWindow.dismiss();
        } else if (mOrientation != Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//手机竖屏
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 摧毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the keep-screen-on flag that message 1 added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateNickNameReceiver);
    }

    /**
     * 界面返回逻辑处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no data the type stays -1, and data without the extra gives 0, so both are ignored;
        // only type 1 passes RESULT_OK on and closes the screen.
        if (RESULT_OK == resultCode) {
            int type = -1;
            if (data != null) {
                type = data.getIntExtra("type", 0);
            }
            switch (type) {
                case 1:
                    setResult(RESULT_OK);
                    finish();

                    break;

            }
        }

    }

    private BroadcastReceiver mUpdateNickNameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The new nickname updates both the title and the held entity, so the next initView
            // keeps it.
            if (TextUtils.equals(action, "update_nick_name")) {
                String nickName = intent.getStringExtra("nickName");

                //监控界面的设备昵称同步修改
                setTitle(nickName);
                mCameraEnty.setNickName(intent.getStringExtra("nickName"));

            }

        }
    };
}
