/*
 * Plays a camera channel's video inside a FrameLayout by wrapping an LCOpenSDK play window, and
 * handles live or recorded RTSP playback, local recording, snapshots, two-way talk, audio, and
 * pan/tilt/zoom commands. init must run first: it binds the handler, the channel and the overlay
 * parent view, and it restores the saved stream mode. After that, play sets isReadying, and the
 * window listener's onPlayBegan, posted to the handler, sets isPlaying, which gates recording, PTZ
 * and gesture commands. Status leaves the view only as handler messages with numeric what codes,
 * and most SDK callbacks post their work to that handler before they call stop or change state.
 * Play-window gestures either scale and pan the picture locally or, when PTZ mode is on, become
 * Cloud orders sent through Business, with a hint animation laid over the parent view.
 */
package cn.lanberen.camera_base.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.controller.LCController;
import cn.lanberen.camera_base.controller.business.Business;
import cn.lanberen.camera_base.controller.business.ChannelInfo;
import cn.lanberen.camera_base.controller.business.ChannelPTZInfo;
import cn.lanberen.camera_base.entities.CameraRecordEntity;
import cn.lanberen.camera_base.utils.LCMessageUtils;
import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.PreferenceUtils;

import com.lechange.opensdk.listener.LCOpenSDK_EventListener;
import com.lechange.opensdk.listener.LCOpenSDK_TalkerListener;
import com.lechange.opensdk.media.LCOpenSDK_PlayWindow;
import com.lechange.opensdk.media.LCOpenSDK_Talk;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LCSurfaceView  extends FrameLayout {
    private final String TAG = LCSurfaceView.class.getSimpleName();
    /**
     * Selects the directory, the name suffix and the extension used by getCaptureAndVideoPath.
     */
    public enum DHFilesType {
        DHImage, DHVideo
    }
    /**
     * Success value returned by the play window's playAudio, stopAudio and snapShot; startRecord
     * compares against the literal 1 directly.
     */
    protected static final int retOK = 1;
    /**
     * Source/type value that marks a result as coming from the OpenAPI side; both listener classes
     * branch on it first.
     */
    protected static final int RESULT_SOURCE_OPENAPI = 99;

    /**
     * startTalk sets talk_opening, the talker listener sets talk_open on the ready code, and
     * stopTalk sets talk_close; isTalking counts talk_opening as talking.
     */
    protected enum AudioTalkStatus {
        talk_close, talk_opening, talk_open
    }

    // RTSP事件错误码
    protected class PlayerResultCode {
        static final String STATE_PACKET_FRAME_ERROR = "0"; // 非法的播放字符串状态
        static final String STATE_RTSP_TEARDOWN_ERROR = "1"; // 非法的播放命令
        static final String STATE_RTSP_AUTHORIZATION_FAIL = "3"; // 鉴权失败
        static final String STATE_RTSP_PLAY_READY = "4"; // 鉴权成功开始连接
    }

    /**
     * These values are stored in bateMode, passed to playRtspReal, and saved per device in
     * preferences.
     */
    protected class MediaMode {
        // 主码流
        protected static final int Main = 0;
        // 辅码流
        protected static final int Assist = 1;
    }

    /**
     * Holds the PTZ hint overlay image; it must be set through init before sendCloudOrder runs.
     */
    protected ViewGroup mSurfaceParentView;

    /**
     * Set by play so that a second play before stop issues no new request; only stop clears it.
     */
    protected boolean isReadying = false;
    /**
     * Only the posted onPlayBegan runnable sets this true; stop and setVideoModel set it false.
     */
    protected boolean isPlaying = false;
    protected boolean isRecord = false;
    /**
     * Starts true, so the first startTalk calls closeAudio.
     */
    protected boolean isOpenSound = true;
    private Context mContext;
    /**
     * Toggled by openPTZ/closePTZ; when true, pinch and slip gestures send PTZ commands instead of
     * scaling or panning the picture locally, and stop does not reset it.
     */
    protected boolean isOperationPTZ = false;

    /**
     * Holds MediaMode.Main (0) or MediaMode.Assist (1); init restores it from preferences.
     */
    protected int bateMode = 0;
    protected AudioTalkStatus mOpenTalk = AudioTalkStatus.talk_close;

    /**
     * Created lazily once and registered as the static LCOpenSDK_Talk listener.
     */
    private AudioTalkerListener audioTalkerListener = null;
    /**
     * Tag used to find the overlay ImageView in mSurfaceParentView.
     */
    private String PTZTag = "PTZTag";
    /**
     * The current hint animation; each sendCloudOrder ends, cancels and clears it before building
     * a new one.
     */
    private ObjectAnimator mObjectAnimator = null;

    private ChannelInfo mChannelInfo;

    /**
     * Receives every status message; play, capture and onPlayerTime use it without a null check,
     * so init must have set it.
     */
    private Handler mHandler;

    /**
     * Created in init; openAudio, startRecord and capture call it without a null check.
     */
    protected LCOpenSDK_PlayWindow mPlayWin;

    /**
     * The constructors only keep the context, and nothing plays until init creates and attaches
     * the play window.
     */
    public LCSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

    }

    public LCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LCSurfaceView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Can be called again: an existing play window is reused, but it is re-initialised against
     * this view at index 0, and a fresh LCController is initialised each time.
     */
    public void init(Handler handler, ChannelInfo channelInfo, ViewGroup parentView) {
        mHandler = handler;
        mChannelInfo = channelInfo;
        mSurfaceParentView = parentView;
        LCController controller = new LCController();
        controller.init(mContext);
        if (null == mPlayWin) {
            mPlayWin = new LCOpenSDK_PlayWindow();
        }
        mPlayWin.initPlayWindow(mContext, this, 0);
        //恢复设置码流
        if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getDeviceCode())) {
            // For device code "ABC" the key is "camera_ABC" in the "media_mode" group, and Main is
            // used when nothing is stored; setVideoModel writes the same key.
            String keyCameraNo = "camera_" + channelInfo.getDeviceCode();
            bateMode = PreferenceUtils.getInt(mContext, "media_mode", keyCameraNo, MediaMode.Main);
        }
        // Installs the listener only once, so repeated init calls do not replace it.
        if (null == mPlayWin.getWindowListener()) {
            mPlayWin.setWindowListener(new MyBaseWindowListener());
        }
        mPlayWin.openTouchListener();

    }

    public Boolean isPlayer() {
        return isPlaying;
    }

    public boolean play() {
        return play(null);
    }

    /**
     * Returns true when a stream request was issued, not when video is showing; playing starts
     * only in onPlayBegan. A missing channel or device code sends what=202 and returns false, and
     * a pending request (isReadying) returns false without sending any message.
     */
    public boolean play(CameraRecordEntity recordEntity) {
        boolean isPlay = false;
        // Tears down any active stream first, which also clears isReadying so the new request can
        // go through.
        if (isPlaying) {
            stop();
        }

        if (mChannelInfo == null || TextUtils.isEmpty(mChannelInfo.getDeviceCode())) {
            mHandler.obtainMessage(202).sendToTarget();
            return false;
        }

        if (mChannelInfo != null && !isReadying) {
            isReadying = true;
            if (recordEntity != null && !TextUtils.isEmpty(recordEntity.getRecordId())) {
                // With both bounds set, playback starts at begin plus currentTime*1000, e.g. begin
                // 5000 and currentTime 3 start at 8000; otherwise the record is replayed by its id
                // as a file name.
                if (recordEntity.getBeginTime() > 0 && recordEntity.getEndTime() > 0) {
                    mPlayWin.playRtspPlaybackByUtcTime(Business.getInstance().getToken(), mChannelInfo.getDeviceCode(), mChannelInfo.getIndex(), recordEntity.getBeginTime() + recordEntity.getCurrentTime() * 1000L, recordEntity.getEndTime());
                } else {
                    mPlayWin.playRtspPlaybackByFileName(Business.getInstance().getToken(), mChannelInfo.getDeviceCode(), recordEntity.getRecordId());
                }

            } else {
                // With no record entity, or one with an empty id, the live stream opens at the
                // saved bateMode.
                mPlayWin.playRtspReal(Business.getInstance().getToken(), mChannelInfo.getDeviceCode(), mChannelInfo.getIndex(), bateMode);
            }
            isPlay = true;
        }

        return isPlay;
    }

    /**
     * Stops recording, talk (without its own 404 message), audio and then the stream, in that
     * order. It sends 408 only if playback had begun, and it resets both flags so play can run
     * again; it does nothing before init creates the window.
     */
    public void stop() {
        if (mPlayWin != null) {
            stopRecord();
            stopTalk(false);
            closeAudio();
            mPlayWin.stopRtspReal();
            if (mHandler != null && isPlaying) {
                mHandler.sendEmptyMessage(408);
            }
            isPlaying = false;
            isReadying = false;
        }
    }

    public void destroy() {
    }

    /**
     * 停止录像
     */
    public void stopRecord() {
        // Calls the window only while recording, so repeated calls, including those made by stop,
        // are harmless.
        if (mPlayWin != null && isRecord) {
            mPlayWin.stopRecord();
            isRecord = false;
        }
    }

    /**
     * 判断是否处于录像状态
     *
     * @return
     */
    public boolean isRecord() {
        return isRecord;
    }

    public boolean isTalking() {
        // True during talk_opening as well as talk_open.
        return mOpenTalk != AudioTalkStatus.talk_close;
    }

    /**
     * Mutes playback audio first when it is on, then marks talk as opening and starts it on the
     * channel's device. The outcome arrives asynchronously in AudioTalkerListener. mChannelInfo is
     * used directly, so init must have supplied a channel.
     */
    public synchronized void startTalk() {

        if (isOpenSound) {
            LogUtils.d(TAG, "startTalk closeAudio");
            closeAudio();
        }

        mOpenTalk = AudioTalkStatus.talk_opening;

        if (audioTalkerListener == null) {
            audioTalkerListener = new AudioTalkerListener();
            LCOpenSDK_Talk.setListener(audioTalkerListener);
        }
        LCOpenSDK_Talk.playTalk(Business.getInstance().getToken(), mChannelInfo.getDeviceCode());
    }

    public void stopTalk() {
        stopTalk(true);
    }

    /**
     * Always stops the SDK talk and marks it closed; 404 is sent only when isCallback is true and
     * playback is running, so stop and the error path pass false to suppress it.
     */
    private synchronized void stopTalk(boolean isCallback) {
        LCOpenSDK_Talk.stopTalk();
        mOpenTalk = AudioTalkStatus.talk_close;

        if (mHandler != null && isPlaying && isCallback) {
            mHandler.obtainMessage(404).sendToTarget();
        }

    }

    /**
     * 打开云台控制
     *
     * @return
     */
    public boolean openPTZ() {
        // Allowed only while playing; on success sends 411 and routes gestures to PTZ.
        if (isPlaying) {
            isOperationPTZ = true;
            if (mHandler != null && isPlaying) {
                mHandler.obtainMessage(411).sendToTarget();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 关闭云台控制
     *
     * @return
     */
    public boolean closePTZ() {
        // Returns false without changing isOperationPTZ when playback is not running; otherwise
        // clears it and sends 412.
        if (isPlaying) {
            isOperationPTZ = false;
            if (mHandler != null) {
                mHandler.obtainMessage(412).sendToTarget();
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean isOpenAudio() {
        return isOpenSound;
    }

    /**
     * isOpenSound follows whether playAudio returned retOK.
     */
    public boolean openAudio() {
        if (mPlayWin.playAudio() == retOK) {
            isOpenSound = true;
        } else {
            isOpenSound = false;
        }
        return isOpenSound;
    }

    /**
     * Ends with isOpenSound false on every path, whatever stopAudio returns, so the result is
     * always false.
     */
    public boolean closeAudio() {
        if (mPlayWin != null) {
            if (mPlayWin.stopAudio() == retOK) {
                isOpenSound = false;
            } else {
                isOpenSound = false;
            }
        } else {
            isOpenSound = false;
        }
        return isOpenSound;
    }

    /**
     * 开始录像
     *
     * @return
     */
    public boolean startRecord() {
        // Works only while playing. A failure sends 405 and returns false. On success the new file
        // is handed to the media scanner so gallery apps can see it, and isRecord is set so stop
        // will end the recording.
        if (isPlaying) {
            String path = getCaptureAndVideoPath(DHFilesType.DHVideo);
            int ret = mPlayWin.startRecord(path);
            if (ret != 1) {
                if (mHandler != null) {
                    mHandler.obtainMessage(405).sendToTarget();
                }
                return false;
            } else {
                // 用系统多媒体机制识别新增的文件
                MediaScannerConnection.scanFile(mContext, new String[]{path}, null, null);
                isRecord = true;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 生成抓拍图片或录像文件的保存路径
     */
    public static String getCaptureAndVideoPath(DHFilesType fileType) {
        String file_type_path;
        String file_path;
        String ext;
        Date date = new Date();
        SimpleDateFormat tf = new SimpleDateFormat("yyyyMMddHHmmss");

        if (fileType == DHFilesType.DHImage) {
            ext = "image";
            file_type_path = FileUtils.getDirectory("Capture_Picture");
            file_path = file_type_path + "/" + tf.format(date) + "_" + ext + ".jpg";

        } else {
            ext = "video";
            file_type_path = FileUtils.getDirectory("Video");
            file_path = file_type_path + "/" + tf.format(date) + "_" + ext + ".mp4";
        }
        return file_path;
    }

    /**
     * 抓拍
     */
    public String capture() {
        // Returns the saved path and sends 410 on success, or returns null and sends 409 on
        // failure.
        String captureFilePath = getCaptureAndVideoPath(DHFilesType.DHImage);
        if (mPlayWin.snapShot(captureFilePath) == retOK) {
            mHandler.obtainMessage(410).sendToTarget();
        } else {
            captureFilePath = null;
            mHandler.obtainMessage(409).sendToTarget();
        }
        return captureFilePath;
    }

    /**
     * 保存一份本地存储文件名为.设备号.jpg的图片
     */
    public void saveLastPicture() {
        // Overwrites one dot-prefixed file per device, "." + device code + ".jpg". The snapshot
        // result is ignored and any exception is only logged.
        if (mPlayWin != null && mChannelInfo != null) {
            String directory = FileUtils.getDirectory("Capture_Picture");
            if (null != directory) {

                String captureFilePath = directory + "/" + "." + mChannelInfo.getDeviceCode() + ".jpg";
                try {
                    mPlayWin.snapShot(captureFilePath);
                } catch (Exception e) {
                    LogUtils.d(TAG, "saveLastPicture出现异常");
                }
            }
        }
    }

    /**
     * 切换分辨率
     *
     * @param model
     */
    public void setVideoModel(int model) {
        // Model 2 maps to Main and every other value to Assist; getVideoLevel maps back Main to 2
        // and Assist to 0, so a model of 1 reads back as 0.
        bateMode = model == 2 ? MediaMode.Main : MediaMode.Assist;

        // Saved under the same per-device key that init reads, so the choice survives a new init.
        PreferenceUtils.putInt(mContext, "media_mode", "camera_" + mChannelInfo.getDeviceCode(), bateMode);

        if (mHandler != null) {
            Message msg = Message.obtain();
            // The handler receives the raw model value, not bateMode, in msg.obj with what=407.
            msg.obj = model;
            msg.what = 407;
            mHandler.sendMessage(msg);
        }
        // Clearing isPlaying first makes stop skip its 408 message and stops play from calling
        // stop a second time; play then reopens the live stream with the new bateMode.
        isPlaying = false;
        stop();
        play();
    }

    public int getVideoLevel() {
        // Returns 0 unless bateMode is Main.
        int level = 0;
        if (bateMode == MediaMode.Main) {
            level = 2;
        } else if (bateMode == MediaMode.Assist) {
            level = 0;
        }
        return level;
    }

    /**
     * Eight directions, two zoom steps and stop; direction2Cloud and onZoomEnd produce these from
     * gestures.
     */
    public enum Cloud {
        up, down, left, right,
        leftUp, rightUp, leftDown, RightDown,
        zoomin, zoomout, stop,
    }

    /**
     * Does nothing unless PTZ mode is on, playback is running and a command is given. It replaces
     * any earlier hint overlay, chooses the device direction plus a hint image, position and 2000
     * ms animation, and then sends the command asynchronously. Values with no case below, the
     * diagonal ones, leave direction and mObjectAnimator null.
     */
    public void sendCloudOrder(Cloud mCloud, boolean longclick) {
        if (!isOperationPTZ) {
            return;
        }

        if (!isPlaying) {
            return;
        }

        if (mCloud == null) {
            return;
        }

        // 清除view动画
        if (mObjectAnimator != null) {
            // end() fires onAnimationEnd, which already removes the tagged overlay, so this
            // removeView finds nothing by then.
            mObjectAnimator.end();
            mObjectAnimator.cancel();
            mObjectAnimator = null;
            mSurfaceParentView.removeView(mSurfaceParentView.findViewWithTag(PTZTag));
        }

        ImageView mPTZV;
        // Reuses the tagged overlay if one is still attached; otherwise creates and tags a new
        // one.
        View mView = mSurfaceParentView.findViewWithTag(PTZTag);
        if (mView == null) {
            mPTZV = new ImageView(mContext);
            mPTZV.setTag(PTZTag);
        } else {
            mPTZV = (ImageView) mView;
        }

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        LogUtils.d(TAG, "-----is longclick:" + longclick);
        ChannelPTZInfo.Operation operation = ChannelPTZInfo.Operation.Move;
        ChannelPTZInfo.Direction direction = null;
        switch (mCloud) {
            case up:
                direction = ChannelPTZInfo.Direction.Up;
                LogUtils.d(TAG, "-----Up");
                mPTZV.setImageResource(R.mipmap.fling_up);
                p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                // Keyframes in pixels: the arrow pinned to the top edge bounces down 60, 20, 35,
                // then 10; the down case mirrors this with negative values from the bottom edge.
                mObjectAnimator = ObjectAnimator.ofFloat(mPTZV, "translationY", new float[]{60, 20, 35, 10}).setDuration(2000);// 设置动画时间
                break;
            case down:
                direction = ChannelPTZInfo.Direction.Down;
                LogUtils.d(TAG, "-----Down");
                mPTZV.setImageResource(R.mipmap.fling_down);
                p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mObjectAnimator = ObjectAnimator.ofFloat(mPTZV, "translationY", new float[]{-60, -20, -35, -10}).setDuration(2000);// 设置动画时间
                break;
            case left:
                direction = ChannelPTZInfo.Direction.Left;
                LogUtils.d(TAG, "-----case left");
                mPTZV.setImageResource(R.mipmap.fling_left);
                p.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                // Same bounce along X from the left edge; the right case mirrors it with negative
                // values.
                mObjectAnimator = ObjectAnimator.ofFloat(mPTZV, "translationX", new float[]{60, 20, 35, 10}).setDuration(2000);// 设置动画时间
                break;
            case right:
                direction = ChannelPTZInfo.Direction.Right;
                LogUtils.d(TAG, "-----case right");
                mPTZV.setImageResource(R.mipmap.fling_right);
                p.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                mObjectAnimator = ObjectAnimator.ofFloat(mPTZV, "translationX", new float[]{-60, -20, -35, -10}).setDuration(2000);// 设置动画时间
                break;
            case zoomin:
                direction = ChannelPTZInfo.Direction.ZoomIn;
                LogUtils.d(TAG, "-----ZoomIn");
                mPTZV.setImageResource(R.mipmap.yuntai_pinch);
                p.gravity = Gravity.CENTER;
                // Pinch hint scales 1, 0.8, 1, 0.8 in both axes; zoom-out uses the reverse
                // sequence to suggest spreading.
                PropertyValuesHolder pvhW = PropertyValuesHolder.ofFloat("scaleX", 1, 0.8f, 1f, 0.8f);
                PropertyValuesHolder pvhH = PropertyValuesHolder.ofFloat("scaleY", 1, 0.8f, 1f, 0.8f);
                mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(mPTZV, pvhW, pvhH).setDuration(2000);// 设置动画时间
                break;
            case zoomout:
                direction = ChannelPTZInfo.Direction.ZoomOut;
                LogUtils.d(TAG, "-----ZoomOut");
                mPTZV.setImageResource(R.mipmap.yuntai_spread);
                p.gravity = Gravity.CENTER;
                PropertyValuesHolder pvhWW = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f, 0.8f, 1f);
                PropertyValuesHolder pvhHH = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f, 0.8f, 1f);
                mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(mPTZV, pvhWW, pvhHH).setDuration(2000);// 设置动画时间
                break;
            case stop:
                LogUtils.d(TAG, "-----stop");
                // Stop keeps direction null and creates no animator, so only the command is sent.
                operation = ChannelPTZInfo.Operation.Stop;
                break;
        }

        // Detaching first lets a reused overlay be added again, because addView throws when the
        // child already has a parent.
        mSurfaceParentView.removeView(mPTZV);
        if (p != null) {
            mSurfaceParentView.addView(mPTZV, p);
        }

        if (mObjectAnimator != null) {
            // The overlay is removed when the animation ends or is cancelled, which happens either
            // at the end of its 2000 ms run or when the next command ends it.
            mObjectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mSurfaceParentView.removeView(mSurfaceParentView.findViewWithTag(PTZTag));
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mSurfaceParentView.removeView(mSurfaceParentView.findViewWithTag(PTZTag));
                }
            });

            if (longclick) {
                // -1 (ValueAnimator.INFINITE) repeats the hint until the next sendCloudOrder ends
                // it.
                mObjectAnimator.setRepeatCount(-1);
            } else {
                mObjectAnimator.setRepeatCount(0);
            }
            mObjectAnimator.start();
        }

        // 操作云台
        ChannelPTZInfo ptzInfo = new ChannelPTZInfo(operation, direction);
        // A long press asks the device for the long duration; any other press asks for the short
        // one.
        ptzInfo.setDuration(ChannelPTZInfo.Duration.Short);
        if (longclick) {
            ptzInfo.setDuration(ChannelPTZInfo.Duration.Long);
        }
        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a Looper thread such as the UI thread. what=0 is logged as success, and anything else is
        // shown as a toast.
        Business.getInstance().AsynControlPtz(mChannelInfo, ptzInfo, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    LogUtils.d(TAG, "-----control result: true");
                } else {
                    LCMessageUtils.showToast(mContext, msg);
                }
            }
        });

    }

    /**
     * 音频对讲监听类
     */
    public class AudioTalkerListener extends LCOpenSDK_TalkerListener {
        /**
         * Compared with the talk result string alongside the PlayerResultCode values.
         */
        protected static final String AUDIO_TALK_ERROR = "-1";

        @Override
        public void onTalkPlayReady() {
            // Sends 403 only while video playback is running.
            if (mHandler != null && isPlaying) {
                mHandler.obtainMessage(403).sendToTarget();
            }
        }

        @Override
        public void onTalkResult(String result, int source) {
            // Every OpenAPI-sourced result, and error codes "-1", "0", "1" or "3", end talk on the
            // handler thread without 404 and then send 405 while playing. "4" marks talk as open,
            // and any other code is ignored.
            if (source == RESULT_SOURCE_OPENAPI // 来自OpenAPI的结果
                    || result.equals(AUDIO_TALK_ERROR) // 音频对讲发生错误
                    || result.equals(PlayerResultCode.STATE_PACKET_FRAME_ERROR) // 非法的播放字符串状态
                    || result.equals(PlayerResultCode.STATE_RTSP_TEARDOWN_ERROR) // 非法的播放命令
                    || result.equals(PlayerResultCode.STATE_RTSP_AUTHORIZATION_FAIL) // 鉴权失败
            ) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            stopTalk(false);
                            if (mHandler != null && isPlaying) {
                                mHandler.obtainMessage(405).sendToTarget();
                            }
                        }
                    });

                }
            } else if (result.equals(PlayerResultCode.STATE_RTSP_PLAY_READY)) {// 对讲成功
                mOpenTalk = AudioTalkStatus.talk_open;
            }
        }
    }

    /**
     * 播放事件监听器
     */
    class MyBaseWindowListener extends LCOpenSDK_EventListener {

        /**
         * Set by pinching so that the slip end which follows a pinch is not also sent as a
         * direction; onSlipEnd clears it.
         */
        private boolean isZoom = false;

        @Override
        public void onPlayerResult(final int index, final String code, final int type) {
            LogUtils.d(TAG, "LCOpenSDK_EventListener code: " + code + " , type:" + type);
            // 来自OpenAPI的结果
            if (type == RESULT_SOURCE_OPENAPI) {
                int codeValue = -99;
                switch (code) {
                    case PlayerResultCode.STATE_PACKET_FRAME_ERROR: // 非法的播放字符串状态
                        codeValue = 1;
                        break;
                    case PlayerResultCode.STATE_RTSP_TEARDOWN_ERROR: // 非法的播放命令
                        codeValue = 2;
                        break;
                    case PlayerResultCode.STATE_RTSP_AUTHORIZATION_FAIL: // 鉴权失败
                        codeValue = 3;
                        break;
                    case PlayerResultCode.STATE_RTSP_PLAY_READY:  // 鉴权成功
                        codeValue = 0;
                        break;
                }

                switch (codeValue) {
                    case 0:  // 鉴权成功
                        break;
                    default:
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    stop();
                                    mHandler.obtainMessage(402, code).sendToTarget();
                                }
                            });

                        }
                        break;
                }
            } else {
                int codeValue = -99;
                switch (code) {
                    case PlayerResultCode.STATE_PACKET_FRAME_ERROR: // 非法的播放字符串状态
                        codeValue = 0;
                        break;
                    case PlayerResultCode.STATE_RTSP_TEARDOWN_ERROR: // 非法的播放命令
                        codeValue = 1;
                        break;
                    case PlayerResultCode.STATE_RTSP_AUTHORIZATION_FAIL: // 鉴权失败
                        codeValue = 2;
                        break;
                    case PlayerResultCode.STATE_RTSP_PLAY_READY: // 鉴权成功开始连接
                        codeValue = 3;
                        break;
                }

                switch (codeValue) {
                    case 3:  // 鉴权成功开始连接
                        break;
                    case 1:  // 非法的播放命令
                    case 2:  // 鉴权失败
                    case 0: // 非法的播放字符串状态
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    stop();
                                    mHandler.obtainMessage(402, code).sendToTarget();
                                }
                            });
                        }
                        break;
                }
            }
        }

        @Override
        public void onPlayBegan(int winIndex) {
            if (mHandler != null) {
                // Posted so the flags change on the handler's thread. When the view is on screen
                // the handler gets 401, isPlaying becomes true and playback starts muted; when it
                // is hidden the stream is torn down instead, and because isPlaying is still false,
                // stop sends no 408.
                mHandler.post(new Runnable() {
                    public void run() {
                        if (LCSurfaceView.this.isShown()) {
                            mHandler.obtainMessage(401).sendToTarget();
                            isPlaying = true;
                            closeAudio();
                        } else {
                            LogUtils.d(TAG, "onStreamPlayed isShown false! " + mChannelInfo.getDeviceCode());
                            stop();
                        }
                    }
                });
            }

        }

        @Override
        public void onPlayFinished(final int index) {
            LogUtils.d(TAG, "index: " + index);
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        // While playing, stop itself sends a 408 with no argument, so the handler
                        // may also get this second 408 carrying the window index.
                        stop();
                        mHandler.obtainMessage(408, index).sendToTarget();
                    }
                });
            }
        }

        @Override
        public void onPlayerTime(int index, long pTime) {
            LogUtils.d(TAG, "index: " + index + "  time:" + pTime);
            // Sent straight from the callback; obtainMessage and sendToTarget are usable from any
            // thread.
            mHandler.obtainMessage(511, pTime).sendToTarget();
        }

        @Override
        public void onWindowDBClick(int index, float dx, float dy) {
            LogUtils.d(TAG, "index: " + index + " dx: " + dx + " dy: " + dy);
        }

        @Override
        public void onWindowLongPressBegin(int index, Direction dir, float dx, float dy) {
        }

        @Override
        public void onWindowLongPressEnd(int index) {
        }

        @Override
        public void onZooming(int index, float dScale) {
            // Set on every pinch step, even in PTZ mode, where the picture is not scaled locally.
            isZoom = true;
            if (!isOperationPTZ) {
                mPlayWin.doScale(dScale);
            }
        }

        @Override
        public void onZoomEnd(int index, ZoomType zoom) {
            // sendCloudOrder ignores this unless PTZ mode is on and video is playing.
            sendCloudOrder(zoom == ZoomType.ZOOM_IN ? Cloud.zoomin : Cloud.zoomout, false);
        }

        @Override
        public boolean onSlipBegin(int index, Direction dir, float dx, float dy) {
            return true;
        }

        @Override
        public void onSlipping(int index, Direction dir, float prex, float prey, float dx, float dy) {
            if (!isOperationPTZ) {
                // Pans the picture only when PTZ mode is off and it is already zoomed in past
                // scale 1.
                if (mPlayWin.getScale() > 1) {
                    mPlayWin.doTranslate(dx, dy);
                }
            }
        }

        @Override
        public void onSlipEnd(int index, Direction dir, float dx, float dy) {
            // A slip that ends a pinch is swallowed once; otherwise its direction becomes a short
            // PTZ command.
            if (!isZoom) {
                sendCloudOrder(direction2Cloud(dir), false);
            } else {
                isZoom = false;
            }
        }

        /**
         * Maps all eight slip directions; a null direction yields null, which sendCloudOrder
         * ignores.
         */
        private Cloud direction2Cloud(Direction dir) {
            Cloud cloud = null;
            if (dir == null) {
                return cloud;
            }

            switch (dir) {
                case Up:
                    cloud = Cloud.up;
                    break;
                case Down:
                    cloud = Cloud.down;
                    break;
                case Left:
                    cloud = Cloud.left;
                    break;
                case Right:
                    cloud = Cloud.right;
                    break;
                case Left_up:
                    cloud = Cloud.leftUp;
                    break;
                case Left_down:
                    cloud = Cloud.leftDown;
                    break;
                case Right_up:
                    cloud = Cloud.rightUp;
                    break;
                case Right_down:
                    cloud = Cloud.RightDown;
                    break;
            }
            return cloud;
        }
    }

}
