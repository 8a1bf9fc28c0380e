/*
 * Shows a camera's live stream in an EZSurfaceView inside a LoadView, which switches between
 * loading, no-Wi-Fi prompt, failure and playing states. Playback starts in startPlay. It checks
 * the Wi-Fi rule, fetches an access token in the background for the camera entity's phone number,
 * stores it and asks the surface view to create a player that reports back through mHandler.
 * handleMessage turns the player's codes into LoadView changes and forwards numbered events
 * through the inherited sendEmptyMessage; when the fragment is no longer both selected and
 * visible, it stops and releases the player instead. Selecting starts play, while deselecting
 * stops recording, playback and the player, and destroying the view stops playback and the player.
 * Voice talk waits on a RECORD_AUDIO permission request, and local recording streams raw flow
 * buffers into an .mp4 file.
 */
package cn.lanberen.living.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanberen.camera_base.controller.EZTokenController;
import cn.lanberen.camera_base.entities.EZAccessTokenData;
import cn.lanberen.camera_base.utils.EZCommonUtils;
import cn.lanberen.lib.entities.HttpResponseEntity;
import cn.lanberen.lib.fragment.DefaultInputDialogFragment;
import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.NetworkUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.widget.EZSurfaceView;

import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDKListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * mCameraEntity, mCameraRecordEntity, mBaseActivity, mShowLeft, mShowRight and the selection state
 * used here are inherited from BaseCameraFragment; the class is also the Handler.Callback for
 * player events.
 */
public class EZPlayerFragment extends BaseCameraFragment implements Handler.Callback {
    private static final String TAG = EZPlayerFragment.class.getSimpleName();

    /** 加载框*/
    private LoadView mLoadView;
    /** 播放器*/
    private EZSurfaceView mEZSurfaceView;
    /** 按钮：播放*/
    private ImageView mIvPlay;
    private View mIvLeftArrow;
    private View mIvRightArrow;

    /**
     * Built with this fragment as its callback, so every message posted to it lands in
     * handleMessage; the same handler re-posts the 100007 polling message to itself.
     */
    private Handler mHandler = new Handler(this);

    /**
     * Matched in onRequestPermissionsResult to tell this audio request apart from any other
     * permission result.
     */
    private static final int REQUEST_CAPTURE_AUDIO_PERMISSION = 1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Whatever view the base class builds is discarded; only the layout inflated below is
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_ez_surface_view, container, false);
        mEZSurfaceView = (EZSurfaceView) rootView.findViewById(R.id.surface_view);
        mLoadView = (LoadView) rootView.findViewById(R.id.load_view);
        mIvLeftArrow = rootView.findViewById(R.id.iv_left_arrow);
        mIvRightArrow = rootView.findViewById(R.id.iv_right_arrow);
        mIvPlay = (ImageView) rootView.findViewById(R.id.iv_play);

        // The loading view is shown straight away, before any play request has been made.
        mLoadView.startLoading(getLoadingView());
        // The arrows are looked up by id and may be absent from the layout, so their visibility is
        // only set when both exist.
        if(mIvLeftArrow != null && mIvRightArrow != null) {
            mIvLeftArrow.setVisibility((mShowLeft ? View.VISIBLE : View.GONE));
            mIvRightArrow.setVisibility((mShowRight ? View.VISIBLE : View.GONE));
        }
        setEvent();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping comes before releasing, the same order used when the fragment is deselected.
        stopRealPlay();
        releasePlayer();
    }

    private void setEvent() {
        // Reloading from the failure view and tapping the play button both rerun the whole flow,
        // including the Wi-Fi check and a fresh token request.
        mLoadView.setOnReloadListener(new LoadView.OnReloadListener(){
            @Override
            public void onReloadData() {
                startPlay();
            }
        });

        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPlay();
            }
        });
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        LogUtils.d(TAG, "context 2: " + mBaseActivity);
        // While mBaseActivity is null, a selection change only reaches the base class; nothing is
        // started or stopped here.
        if(mBaseActivity != null) {
            LogUtils.d(TAG, "selected 2: " + selected);
            if(selected) {
                startPlay();
            } else {
                // Order on deselect: local recording first, then live play, then the player
                // itself.
                stopLocalRecord();
                stopRealPlay();
                releasePlayer();
            }
        }
    }

    /**
     * 播放
     */
    public void startPlay() {
        // The play button is hidden on every path; stopRealPlay is what can bring it back later.
        mIvPlay.setVisibility(View.GONE);

        // When Wi-Fi is off and the user has not yet agreed to play without it, the prompt
        // replaces playback; tapping its play button sets the flag and re-enters startPlay, which
        // then passes this check.
        if(!isNoWifiPlay() && !NetworkUtils.isWifiConnected(mBaseActivity)) {
            View noWifiView = getNoWifiPromptView();
            mLoadView.startLoading(noWifiView);
            noWifiView.findViewById(R.id.tv_go_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setNoWifiPlay(true);
                    startPlay();
                }
            });
            return;
        }

        mLoadView.startLoading(getLoadingView());
        // A token is requested on every call, and the callback may arrive after the user has moved
        // on, so it acts only while the fragment is still selected.
        new EZTokenController().getAuthTokenInBackground(mCameraEntity.getMobilePhoneNumber(), new EZTokenController.TokenCallback() {
            @Override
            public void getAuthComplete(HttpResponseEntity<EZAccessTokenData> token) {
                if(isSelected()) {
                    if (token.isSuccess()) {
                        EZAccessTokenData accessTokenData = token.getResult();
                        // Success needs both a successful response and a result code string equal
                        // to "200"; otherwise the server message is shown, or a default retry text
                        // when that message is null or empty.
                        if (accessTokenData != null && accessTokenData.getCode().equals("200")) {
                            // The token is stored through the static setter before the player is
                            // created.
                            EZTokenController.setAuthToken(token);
                            // The player reports its events to mHandler, which routes them to
                            // handleMessage.
                            mEZSurfaceView.createPlayer(mCameraEntity.getSerialNumber(), mCameraEntity.getVerifyCode(), mCameraRecordEntity, mHandler);
                        } else {
                            String errorMsg = accessTokenData == null ? null : accessTokenData.getMsg();
                            showPlayFail(TextUtils.isEmpty(errorMsg) ? "获取Token失败，请重试" : errorMsg);
                        }
                    } else {
                        showPlayFail(token.getErrorMessage(getContext()));
                    }
                }
            }
        });
    }


    @Override
    public void createPlayer(String phoneNumber, String deviceId, int deviceKindNum, boolean showLeft, boolean showRight, Handler handler) {

    }

    @Override
    public void startRealPlay() {
        startPlay();
    }

    @Override
    public void stopRealPlay() {
        if (mEZSurfaceView != null) {
            // The play button only comes back when the LoadView is gone, meaning video was on
            // screen; while a loading or failure view is up, it stays hidden.
            if(mLoadView.getVisibility() == View.GONE) {
                mIvPlay.setVisibility(View.VISIBLE);
            }

            sendEmptyMessage(3, -1);
            mEZSurfaceView.stopRealPlay();
        }
    }

    @Override
    public void releasePlayer() {
        if (mEZSurfaceView != null) {
            mEZSurfaceView.releasePlayer();
        }
    }

    @Override
    public void stopVoiceTalk() {
        if (mEZSurfaceView != null) {
            // A false result is reported as event 6, the same event this class sends for every
            // voice-talk failure and for player code 114.
            if (!mEZSurfaceView.stopVoiceTalk()) {
                sendEmptyMessage(6, -1);
            }
        }
    }

    @Override
    public void startVoiceTalk() {
        if (mEZSurfaceView != null) {
            // Only the permission is requested here; the talk itself is started in
            // onRequestPermissionsResult, and only on a granted result.
            checkPermission(true, true, android.Manifest.permission.RECORD_AUDIO,
                    getString(R.string.get_record_permission), REQUEST_CAPTURE_AUDIO_PERMISSION);
        }
    }

    @Override
    protected void onRequestPermissionsCanceled(int requestCode, String[] permissions, int[] grantResults) {
        // A cancelled permission prompt is treated as a failed talk start.
        sendEmptyMessage(6, -1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //此时的权限为录音权限
        //执行录音操作
        if (requestCode == REQUEST_CAPTURE_AUDIO_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //引导用户手动开启权限
                startAppInfo();
                sendEmptyMessage(6, -1);
            } else {
                boolean isSuc = mEZSurfaceView.startVoiceTalk();
                LogUtils.d(TAG, "startVoiceTalk " + isSuc);
                //双向对讲启动失败，提示启动失败
                if (!isSuc) {
                    sendEmptyMessage(6, -1);
                }
            }
        }
    }

    @Override
    public void setVideoModel(BaseActivity mBaseActivity, int modelType) {
        if (mEZSurfaceView != null) {
            // The int is mapped back to the SDK enum by comparing it with each level's
            // getVideoLevel value; an int that matches none of the three leaves the current level
            // unchanged.
            if (modelType == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
                mEZSurfaceView.setVideoModel(mBaseActivity, EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
            } else if (modelType == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
                mEZSurfaceView.setVideoModel(mBaseActivity, EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
            } else if (modelType == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
                mEZSurfaceView.setVideoModel(mBaseActivity, EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
            }
        }
    }

    @Override
    public void setVoiceTalkStatus(boolean isTalkBack) {
        if (mEZSurfaceView != null)
            mEZSurfaceView.setVoiceTalkStatus(isTalkBack);
    }

    @Override
    public void stopLocalRecord() {
        if (mEZSurfaceView != null)
            mEZSurfaceView.stopLocalRecord();
    }

    @Override
    public void openSound() {
        if (mEZSurfaceView != null)
            mEZSurfaceView.openSound();
    }

    @Override
    public void closeSound() {
        if (mEZSurfaceView != null)
            mEZSurfaceView.closeSound();
    }

    @Override
    public Boolean isPlayer() {
        if (mEZSurfaceView != null)
            return mEZSurfaceView.hasEZPlayer();
        return false;
    }

    @Override
    public void startLocalRecord() {
        if (mEZSurfaceView != null) {
            // Each recording gets a new callback object, so each one opens its own file on its
            // first buffer.
            mEZSurfaceView.startLocalRecord(new MyEZStandardFlowCallback());
        }
    }

    @Override
    public int getVideoLevel() {
        // Returns 0 when there is no surface view.
        return mEZSurfaceView != null ? mEZSurfaceView.getVideoLevel().getVideoLevel() : 0;
    }

    @Override
    public boolean capturePicture() {
        return mEZSurfaceView != null && mEZSurfaceView.capturePicture();
    }

    @Override
    public boolean handleMessage(Message msg) {
        LogUtils.d(TAG, "EZ Callback msg.what : " + msg.what + ", msg.arg1 : " + msg.arg1);
        // Messages act only while the fragment is both selected and visible; any message that
        // arrives otherwise stops and releases the player, so a late player callback cannot keep
        // video running in the background.
        if (isSelected() && isVisible()) {
            switch (msg.what) {
                case 106:
                    sendEmptyMessage(7, -1);
                    break;
                case 400903:
                    //close ez cloud
                    String errorReason = getString(R.string.tip_close_ez_terminal_bind);
                    showPlayFail(errorReason);

                    sendEmptyMessage(2, -1);
                    break;
                // Codes 113, 115 and 114 pass msg.arg1 on unchanged, as events 4, 5 and 6.
                case 113:
                    sendEmptyMessage(4, msg.arg1);
                    break;
                case 115:
                    sendEmptyMessage(5, msg.arg1);
                    break;
                case 114:
                    sendEmptyMessage(6, msg.arg1);
                    break;

                case 102:
                    mLoadView.loadComplete(1, "");
                    sendEmptyMessage(1, msg.arg1);
                    break;
                // Code -1 may carry a message in msg.obj; a null or empty text falls back to the
                // generic realplay failure string.
                case -1:
                    String msgString = null;
                    if (msg.obj != null) {
                        msgString = msg.obj.toString();
                    }
                    if (TextUtils.isEmpty(msgString)) {
                        msgString = getString(R.string.video_realplay_fail);
                    }

                    LogUtils.d(TAG, "xiaode" + msg.arg1);

                    showPlayFail(msgString);
                    sendEmptyMessage(2, msg.arg1);
                    break;
                case 103:
                    // arg1 400036 opens the verify-code dialog with the failure view behind it;
                    // any other code is turned into text by EZCommonUtils, with the generic
                    // failure text when no message maps.
                    if (msg.arg1 == 400036) {
                        showInputVerifyCodeDialog();
                        showPlayFail("视频播放验证码错误");
                        sendEmptyMessage(2, msg.arg1);
                    } else {
                        String errorMessage = EZCommonUtils.getErrorMessage(getContext(), msg.arg1, null);
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = getString(R.string.video_realplay_fail);
                        }

                        showPlayFail(errorMessage);
                        sendEmptyMessage(2, msg.arg1);
                    }
                    break;
                // This is a self-repeating poll: while the player reports a non-zero OSD time, it
                // is copied into mCameraRecordEntity and the same message is re-posted one second
                // later; a zero time, a null record entity or losing selection or visibility ends
                // the loop.
                case 100007:
                    if (mCameraRecordEntity != null) {
                        long osdTime = mEZSurfaceView.getEZPlayOSDTime();
                        if (osdTime != 0) {
                            mCameraRecordEntity.setCurrentTime(osdTime);
                            mHandler.sendEmptyMessageDelayed(100007, 1000);
                        }
                    }
                    break;
                case 105:
                    //播放异常，重新播放
                    sendEmptyMessage(8, msg.arg1);
                    stopRealPlay();
                    // startRealPlay goes back through startPlay, so a restart repeats the Wi-Fi
                    // check and the token request.
                    startRealPlay();
                    break;
            }
        } else {
            LogUtils.d(TAG, "isSelected : " + isSelected());
            stopRealPlay();
            releasePlayer();
        }
        // Every message is reported as handled, whichever branch ran.
        return true;
    }

    /**
     * Writes every buffer of the standard stream into one file, opened on the first call; the name
     * is the camera serial number followed by the current local time in the pattern below, plus
     * .mp4.
     */
    class MyEZStandardFlowCallback implements EZOpenSDKListener.EZStandardFlowCallback {
        FileOutputStream os;

        @Override
        public void onStandardFlowCallback(int type, byte[] buffer, int size) {
            // 将码流写入本地视频文件
            if (os == null) {
                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                File file = new File(FileUtils.getDirectory("Video"), mCameraEntity.getSerialNumber() + dateFormat.format(date) + ".mp4");
                try {
                    os = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Nothing to write to; the next buffer tries to open the file again.
                    return;
                }
            }
            try {
                // Only the first size bytes of buffer are written; on a write error the exception
                // is printed and that buffer is dropped.
                os.write(buffer, 0, size);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void showInputVerifyCodeDialog() {
        final FragmentManager fragmentManager = mBaseActivity.getSupportFragmentManager();
        // No dialog is shown once the activity's fragment manager is destroyed.
        if (fragmentManager.isDestroyed()) return;
        final DefaultInputDialogFragment fragment = new DefaultInputDialogFragment();
        fragment.setLayoutId(R.layout.fragment_default_input_number1);
        fragment.setContent("", 1, null);
        fragment.setText("温馨提示", "请输入播放验证码", 1, getString(R.string.cancel), getString(R.string.confirm));
        fragment.setOnClickListener(new DefaultInputDialogFragment.OnClickListener() {
            @Override
            public void onLeftClick(String content) {
                fragment.dismiss();
            }

            @Override
            public void onRightClick(String content) {
                // An empty code keeps the dialog open with a toast; a non-empty code is stored on
                // mCameraEntity and playback restarts, so the next createPlayer call receives it
                // as the verify code.
                if (TextUtils.isEmpty(content)) {
                    showToast("验证码为空");
                    return;
                }

                mCameraEntity.setVerifyCode(content);
                startPlay();
                fragment.dismiss();
            }
        });
        fragment.show(fragmentManager, "InputVerifyCodeDialog");
    }

    private void showPlayFail(String error) {
        // On failure the play button stays hidden and the LoadView's failure view takes over; its
        // reload action calls startPlay.
        mIvPlay.setVisibility(View.GONE);
        mLoadView.loadComplete(2, getLoadFailView(error), null);
    }
}
