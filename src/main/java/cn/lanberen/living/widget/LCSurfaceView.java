/*
 * Plays one device channel's live or recorded video in an LCOpenSDK_PlayWindow hosted in this
 * FrameLayout, and adds sound, two-way talk, recording, snapshots and pan-tilt (PTZ) control. init
 * must run first: it binds the caller's handler, the channel, the overlay parent and the serial
 * number, loads the stored stream mode and attaches the window listener. play and stop drive the
 * window, while SDK callbacks in MyBaseWindowListener and AudioTalkerListener post work back onto
 * the handler, update isPlaying and mOpenTalk, and report outcomes to the caller as integer
 * message codes. Touch gestures either zoom and pan the picture locally or, after openPTZ, go to
 * sendCloudOrder, which animates an arrow overlay and sends a PTZ command asynchronously through
 * Business.
 */
package cn.lanberen.living.widget;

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

import cn.lanberen.camera_base.controller.business.Business;
import cn.lanberen.camera_base.controller.business.ChannelInfo;
import cn.lanberen.camera_base.controller.business.ChannelPTZInfo;
import cn.lanberen.camera_base.utils.LCMessageUtils;
import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.PreferenceUtils;
import cn.lanberen.living.R;

import com.lechange.opensdk.listener.LCOpenSDK_EventListener;
import com.lechange.opensdk.listener.LCOpenSDK_TalkerListener;
import com.lechange.opensdk.media.LCOpenSDK_PlayWindow;
import com.lechange.opensdk.media.LCOpenSDK_Talk;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 乐橙播放界面
 */
public class LCSurfaceView extends FrameLayout {

    /**
     * Tag for every log line written by this view and its listeners.
     */
    private final String TAG = LCSurfaceView.class.getSimpleName();

    /**
     * Value the play window returns on success from playAudio, stopAudio, startRecord and
     * snapShot; any other value is handled as failure.
     */
    protected static final int retOK = 1;
    /**
     * rettype value that selects the open-API code mapping in onPlayerResult and makes every talk
     * result a failure in onTalkResult.
     */
    protected static final int RESULT_SOURCE_OPENAPI = 99;

    /**
     * talk_opening lasts from startTalk until the talk listener reports STATE_RTSP_PLAY_READY;
     * isTalking counts both talk_opening and talk_open as talking.
     */
    protected enum AudioTalkStatus {
        talk_close, talk_opening, talk_open;
    }

    /**
     * String codes the SDK passes to the player and talk callbacks, matched with switch and
     * equals.
     */
    protected class PlayerResultCode {
        public static final String STATE_PACKET_FRAME_ERROR = "0";
        public static final String STATE_RTSP_TEARDOWN_ERROR = "1";
        public static final String STATE_RTSP_AUTHORIZATION_FAIL = "3";
        public static final String STATE_RTSP_PLAY_READY = "4";
        public static final String STATE_RTSP_DESCRIBE_READY = "2";
        public static final String STATE_RTSP_KEY_MISMATCH = "7";
    }

    /**
     * Stream choice passed to playRtspReal and stored per device; Main pairs with video level 2 in
     * getVideoLevel and setVideoModel.
     */
    protected class MediaMode {
        protected static final int Main = 0;
        protected static final int Assist = 1;
    }

    /**
     * Created lazily in init and kept across later init calls; destroy and capture use it
     * directly, so init must have run first.
     */
    protected LCOpenSDK_PlayWindow mPlayWin;
    /**
     * Becomes true only in onPlayBegan once the view is shown; stop and setVideoModel clear it,
     * and it gates recording, PTZ and most handler notices.
     */
    protected boolean isPlaying = false;
    protected boolean isRecord = false;
    /**
     * Starts true, so the first startTalk calls closeAudio; onPlayBegan also closes audio, so each
     * stream starts muted.
     */
    protected boolean isOpenSound = true;
    /**
     * When true, pinch and drag stop moving the picture and sendCloudOrder is allowed to send
     * commands.
     */
    protected boolean isOperationPTZ = false;
    /**
     * Main by default; init replaces it with the value stored for the device and setVideoModel
     * overwrites it.
     */
    protected int bateMode = MediaMode.Main;
    /**
     * Parent that receives the PTZ arrow overlay; sendCloudOrder needs it set by init.
     */
    protected ViewGroup mSurfaceParentView;

    protected AudioTalkStatus mOpenTalk = AudioTalkStatus.talk_close;

    private ChannelInfo mChannelInfo;
    /**
     * Static, so the last init of any instance decides the serial that the static
     * getCaptureAndVideoPath puts in file names.
     */
    private static String mCameraSerialNumber;
    private Handler mHandler;
    private Context mContext;

    /**
     * Built and registered with LCOpenSDK_Talk on the first startTalk only, then reused.
     */
    private AudioTalkerListener audioTalkerListener = null;

    /** 云台 */
    private String PTZTag = "PTZTag";
    /**
     * Current PTZ overlay animation; each sendCloudOrder ends and drops the previous one before
     * building its own.
     */
    private ObjectAnimator mObjectAnimator = null;

    public LCSurfaceView(Context context) {
        super(context);
        mContext = context;
    }

    public LCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LCSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Order matters: the window is bound to this view, the stored stream mode is read, the
     * listener is attached only when none is set so a repeated init keeps the first one, and touch
     * handling is enabled.
     */
    public void init(Handler handler, ChannelInfo channelInfo, ViewGroup mPPVVParent, String cameraSerialNumber) {
        mHandler = handler;
        mChannelInfo = channelInfo;
        mSurfaceParentView = mPPVVParent;
        mCameraSerialNumber = cameraSerialNumber;
        if (mPlayWin == null) {
            mPlayWin = new LCOpenSDK_PlayWindow();
        }
        mPlayWin.initPlayWindow(mContext, this, 0);

        // 加载这个设备保存的码流模式
        if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getDeviceCode())) {
            // A device code of ABC gives key camera_ABC in the media_mode preferences, the same
            // key setVideoModel writes; without a device code bateMode keeps its current value.
            String keyCameraNo = "camera_" + channelInfo.getDeviceCode();
            bateMode = PreferenceUtils.getInt(mContext, "media_mode", keyCameraNo, MediaMode.Main);
        }
        if (mPlayWin.getWindowListener() == null) {
            mPlayWin.setWindowListener(new MyBaseWindowListener());
        }
        mPlayWin.openTouchListener();
    }

    /**
     * Boxed copy of isPlaying.
     */
    public Boolean isPlayer() {
        return isPlaying;
    }

    /**
     * A null file id selects the live stream.
     */
    public boolean play() {
        return play(null);
    }

    /**
     * 播放
     *
     * @param fileId 回放文件名，为空时播放实时视频
     */
    public synchronized boolean play(String fileId) {

        //如果播放则停掉
        if (isPlaying) {
            // Stopping first closes any recording, talk and audio of the old stream before a new
            // one opens; stop also sends 408 if it was playing.
            stop();
        }
        LogUtils.d(TAG, "play ready go");
        // true only means the request was issued; the start itself is reported later by
        // onPlayBegan or a failure by onPlayerResult.
        boolean result = false;
        if (mChannelInfo != null && !TextUtils.isEmpty(mChannelInfo.getDeviceCode())) {
            // A null or empty fileId plays live with bateMode; otherwise the named file is played
            // back, with no stream mode.
            if (TextUtils.isEmpty(fileId)) {
                LogUtils.d(TAG, "go go go go go go");
                mPlayWin.playRtspReal(Business.getInstance().getToken(), mChannelInfo.getDeviceCode(), mChannelInfo.getIndex(), bateMode);
            } else {
                mPlayWin.playRtspPlaybackByFileName(Business.getInstance().getToken(), mChannelInfo.getDeviceCode(), fileId);
            }
            result = true;
        } else {
            // Without a channel or device code nothing is played, message 202 is sent and false
            // returned; mHandler must be set here.
            mHandler.obtainMessage(202).sendToTarget();
        }
        return result;
    }

    /**
     * Recording, then talk (without the 404 notice), then audio are closed before the stream, and
     * isPlaying is cleared last.
     */
    public void stop() {
        if (mPlayWin != null) {
            stopRecord();
            stopTalk(false);
            closeAudio();
            mPlayWin.stopRtspReal();
            // Sent only when the view was playing, so a second stop in a row sends no second 408.
            if (mHandler != null && isPlaying) {
                mHandler.sendEmptyMessage(408);
            }
            isPlaying = false;
        }
    }

    /**
     * Releases the window bound in init.
     */
    public void destroy() {
        mPlayWin.uninitPlayWindow();
    }

    /**
     * 停止录像
     */
    public void stopRecord() {
        // Only a recording opened by startRecord is stopped; otherwise this does nothing.
        if (mPlayWin != null && isRecord) {
            mPlayWin.stopRecord();
            isRecord = false;
        }
    }

    public boolean isRecord() {
        return isRecord;
    }

    /**
     * 是否对讲
     */
    public boolean isTalking() {
        // true for both talk_opening and talk_open.
        return mOpenTalk == AudioTalkStatus.talk_close ? false : true;
    }

    /**
     * 打开对讲
     */
    public synchronized void startTalk() {
        // Local sound is closed before talk, which leaves isOpenSound false.
        if (isOpenSound) {
            closeAudio();
        }
        mOpenTalk = AudioTalkStatus.talk_opening;
        if (audioTalkerListener == null) {
            audioTalkerListener = new AudioTalkerListener();
            LCOpenSDK_Talk.setListener(audioTalkerListener);
        }
        // Needs mChannelInfo from init; the outcome arrives in AudioTalkerListener.
        LCOpenSDK_Talk.playTalk(Business.getInstance().getToken(), mChannelInfo.getDeviceCode());
    }

    /**
     * Public stop notifies the handler with 404 when playing.
     */
    public void stopTalk() {
        stopTalk(true);
    }

    /**
     * isCallback is false when stop or a talk failure calls this, so only a user-requested stop
     * sends 404, and only while playing.
     */
    private synchronized void stopTalk(boolean isCallback) {
        LCOpenSDK_Talk.stopTalk();
        mOpenTalk = AudioTalkStatus.talk_close;
        if (mHandler != null && isPlaying && isCallback) {
            mHandler.obtainMessage(404).sendToTarget();
        }
    }

    /**
     * 打开云台
     */
    public boolean openPTZ() {
        // Only while playing: sets PTZ mode so gestures become commands and sends 411; when not
        // playing it returns false and leaves the mode unchanged.
        boolean result = false;
        if (isPlaying) {
            result = true;
            isOperationPTZ = true;
            if (mHandler != null && isPlaying) {
                mHandler.obtainMessage(411).sendToTarget();
            }
        }
        return result;
    }

    /**
     * 关闭云台
     */
    public boolean closePTZ() {
        // Only while playing: leaves PTZ mode, sends 412 and returns true; otherwise returns false
        // and the mode stays on.
        boolean result = false;
        if (isPlaying) {
            isOperationPTZ = false;
            if (mHandler != null) {
                mHandler.obtainMessage(412).sendToTarget();
            }
            result = true;
        }
        return result;
    }

    public boolean isOpenAudio() {
        return isOpenSound;
    }

    /**
     * isOpenSound follows playAudio's result, and is false when there is no window.
     */
    public boolean openAudio() {
        if (mPlayWin != null) {
            int ret = mPlayWin.playAudio();
            if (ret == retOK) {
                isOpenSound = true;
            } else {
                isOpenSound = false;
            }
        } else {
            isOpenSound = false;
        }
        return isOpenSound;
    }

    /**
     * Every branch sets isOpenSound to false, so the returned value is always false.
     */
    public boolean closeAudio() {
        if (mPlayWin != null) {
            int ret = mPlayWin.stopAudio();
            if (ret == retOK) {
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
     * Only while playing; with no window ret stays 0, so a missing window, like any other failure,
     * sends 405 and returns false.
     */
    public boolean startRecord() {
        boolean result = false;
        if (isPlaying) {
            String filepath = getCaptureAndVideoPath(DHFilesType.DHVideo);
            int ret = 0;
            if (mPlayWin == null) {
                ret = 0;
            } else {
                ret = mPlayWin.startRecord(filepath);
            }
            if (ret != retOK) {
                if (mHandler != null) {
                    mHandler.obtainMessage(405).sendToTarget();
                }
            } else {
                // Registers the path with the media scanner so gallery apps can list it.
                MediaScannerConnection.scanFile(mContext, new String[]{filepath}, null, null);
                isRecord = true;
                result = true;
            }
        }
        return result;
    }

    /**
     * Chooses the directory, file type word and extension in getCaptureAndVideoPath.
     */
    public enum DHFilesType {
        DHImage, DHVideo;
    }

    /**
     * 获取图片和视频存放路径
     */
    public static String getCaptureAndVideoPath(DHFilesType type) {
        // Builds directory/formatted time_type serial.ext, for example D/<time>_imageS.jpg for an
        // image in directory D with serial S; the time has one-second resolution, so two calls in
        // the same second give the same path.
        String projectName;
        Date now = new Date();
        // A new formatter per call, using the default locale.
        SimpleDateFormat tf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss"); // 设置时间格式
        String picType;
        String path;
        if (type == DHFilesType.DHImage) {
            picType = "image";
            projectName = FileUtils.getDirectory("Capture_Picture");
            path = projectName + "/" + tf.format(now) + "_" + picType + mCameraSerialNumber + ".jpg";
        } else {
            picType = "video";
            projectName = FileUtils.getDirectory("Video");
            path = projectName + "/" + tf.format(now) + "_" + picType + mCameraSerialNumber + ".mp4";
        }
        return path;
    }

    /**
     * 截图
     */
    public String capture() {
        // Success scans the file, sends 410 and returns the path; failure sends 409 and returns
        // null, so mHandler and mPlayWin must be set.
        String captureFilePath = getCaptureAndVideoPath(DHFilesType.DHImage);
        int ret = mPlayWin.snapShot(captureFilePath);

        if (ret == retOK) {
            MediaScannerConnection.scanFile(mContext, new String[]{captureFilePath}, null, null);
            mHandler.obtainMessage(410).sendToTarget();
        } else {
            captureFilePath = null;
            mHandler.obtainMessage(409).sendToTarget();
        }
        return captureFilePath;
    }

    /**
     * 保存最后截图
     */
    public void saveLastPicture() {

        // Writes one file per device, directory/.deviceCode.jpg, replaced on each call; the
        // leading dot hides it on Android file listings, and the snapshot result is ignored while
        // exceptions are only logged.
        if (mPlayWin != null && mChannelInfo != null) {
            String directory = FileUtils.getDirectory("Capture_Picture");
            if (directory != null) {
                String captureFilePath = directory + "/." + mChannelInfo.getDeviceCode() + ".jpg";
                try {
                    mPlayWin.snapShot(captureFilePath);
                } catch (Exception e) {
                    LogUtils.d(TAG, "saveLastPicture出现异常");
                }
            }
        }
    }

    /**
     * Stores the chosen mode for the device, sends 407 with the requested level in obj, then
     * restarts the stream with the new mode.
     */
    public void setVideoModel(int model) {
        // model is the video level asked for (as getVideoLevel gives it): 2 (HD) is the main
        // stream, any other level the assist stream.
        bateMode = model == 2 ? MediaMode.Main : MediaMode.Assist;
        PreferenceUtils.putInt(mContext, "media_mode", "camera_" + mChannelInfo.getDeviceCode(), bateMode);
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.obj = model;
            msg.what = 407;
            mHandler.sendMessage(msg);
        }
        // Cleared before stop so this restart sends no 408 notice.
        isPlaying = false;
        stop();
        play();
    }

    /**
     * Main gives 2 and Assist gives 0, so setVideoModel(2) reads back as 2 and setVideoModel(1)
     * reads back as 0.
     */
    public int getVideoLevel() {
        int video = 0;
        if (bateMode == MediaMode.Main) {
            video = 2;
        } else if (bateMode == MediaMode.Assist) {
        }
        return video;
    }

    /**
     * 播放窗口事件监听
     */
    class MyBaseWindowListener extends LCOpenSDK_EventListener {

        /**
         * Set by any pinch; onSlipEnd uses it to drop the slip that ends a pinch instead of
         * sending a move command, then clears it.
         */
        private boolean isZoom = false;

        @Override
        public void onPlayerResult(int winIndex, final String code, int rettype) {
            // Two code mappings are used. For open-API results every code except
            // STATE_RTSP_PLAY_READY, unknown ones included, stops playback; for stream results
            // only PACKET_FRAME_ERROR, TEARDOWN_ERROR and AUTHORIZATION_FAIL stop it, and
            // PLAY_READY or other codes such as DESCRIBE_READY or KEY_MISMATCH are ignored.
            int state;
            LogUtils.d(TAG, "LCOpenSDK_EventListener code: " + code);
            if (rettype == RESULT_SOURCE_OPENAPI) {
                switch (code) {
                    case PlayerResultCode.STATE_RTSP_PLAY_READY:
                        // These state numbers exist only to drive the second switch and mean
                        // nothing outside this method.
                        state = 0;
                        break;
                    case PlayerResultCode.STATE_PACKET_FRAME_ERROR:
                        state = 1;
                        break;
                    case PlayerResultCode.STATE_RTSP_AUTHORIZATION_FAIL:
                        state = 2;
                        break;
                    case PlayerResultCode.STATE_RTSP_TEARDOWN_ERROR:
                        state = 3;
                        break;
                    default:
                        state = -1;
                        break;
                }
                switch (state) {
                    case 0://播放开始
                        break;
                    default://播放失败 关掉播放
                        if (mHandler != null) {
                            // Posting runs stop and the 402 notice, which carries the code as obj,
                            // on the handler's thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    stop();
                                    mHandler.obtainMessage(402, code).sendToTarget();
                                }
                            });
                        }
                        break;
                }
            } else {
                switch (code) {
                    case PlayerResultCode.STATE_RTSP_TEARDOWN_ERROR:
                        state = 1;
                        break;
                    case PlayerResultCode.STATE_RTSP_AUTHORIZATION_FAIL:
                        state = 2;
                        break;
                    case PlayerResultCode.STATE_RTSP_PLAY_READY:
                        state = 3;
                        break;
                    case PlayerResultCode.STATE_PACKET_FRAME_ERROR:
                        state = 0;
                        break;
                    default:
                        state = -1;
                        break;
                }
                switch (state) {
                    case 0:
                    case 1:
                    case 2:
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    stop();
                                    mHandler.obtainMessage(402, code).sendToTarget();
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onPlayBegan(int windIndex) {
            if (mHandler != null) {
                // The start is confirmed on the handler's thread; if the view is not shown then,
                // playback is stopped at once instead of being marked as playing.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isShown()) {
                            mHandler.obtainMessage(401).sendToTarget();
                            isPlaying = true;
                            // Each stream starts with its sound off.
                            closeAudio();
                        } else {
                            LogUtils.d(TAG, "onStreamPlayed isShown false! " + mChannelInfo.getDeviceCode());
                            LCSurfaceView.this.stop();
                        }
                    }
                });
            }
        }

        /**
         * Long presses are ignored.
         */
        @Override
        public void onWindowLongPressBegin(int windowIndex, Direction direction,
                                           float curPointX, float curPointY) {

        }

        @Override
        public void onWindowLongPressEnd(int windowIndex) {

        }

        @Override
        public void onZooming(int windowIndex, float dScale) {
            // isZoom is set even in PTZ mode, so the pinch's closing slip is still dropped.
            isZoom = true;
            if (isOperationPTZ) {
                return;
            }
            mPlayWin.doScale(dScale);
        }

        @Override
        public void onZoomEnd(int windowIndex, ZoomType zoomType) {
            // Sent as a PTZ zoom command; sendCloudOrder ignores it unless PTZ mode is on and
            // video is playing.
            Cloud mCloud = zoomType == ZoomType.ZOOM_IN ? Cloud.zoomin : Cloud.zoomout;
            sendCloudOrder(mCloud, false);
        }

        @Override
        public boolean onSlipBegin(int windowIndex, Direction direction, float curPointX,
                                   float curPointY) {
            // Accepts every slip, whatever its direction or position.
            return true;
        }

        @Override
        public void onSlipping(int windowIndex, Direction direction, float prePointX,
                               float prePointY, float curPointX, float curPointY) {
            if (isOperationPTZ) {
                return;
            }
            // Dragging pans only a picture already zoomed past scale 1.
            if (mPlayWin.getScale() > 1) {
                mPlayWin.doTranslate(curPointX, curPointY);
            }
        }

        @Override
        public void onSlipEnd(int windowIndex, Direction direction, float curPointX, float curPointY) {
            if (!isZoom) {
                sendCloudOrder(direction2Cloud(direction), false);
            } else {
                isZoom = false;
            }
        }

        /**
         * Maps the eight drag directions to PTZ commands; null maps to null, and sendCloudOrder
         * returns at once on null.
         */
        private Cloud direction2Cloud(Direction dir) {
            if (dir == null) {
                return null;
            }
            Cloud cloud = null;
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

    /**
     * stop sends Operation.Stop with no direction and builds no animation.
     */
    public enum Cloud {
        up, down, left, right, leftUp, rightUp, leftDown, RightDown, zoomin, zoomout, stop
    }

    /**
     * 云台控制
     *
     * @param mCloud
     */
    public void sendCloudOrder(Cloud mCloud, boolean longclick) {
        //首先判断上次的云台操作动画是否还在执行，如果已经执行则取消之 开始新的
        if (!isOperationPTZ || !isPlaying || mCloud == null) {
            // Nothing happens unless PTZ mode is on, video is playing and a command is given.
            return;
        }

        // end fires onAnimationEnd, whose listener removes the tagged overlay; the overlay is then
        // removed again here, so the lookup below normally creates a new ImageView.
        if (mObjectAnimator != null) {
            mObjectAnimator.end();
            mObjectAnimator.cancel();
            mObjectAnimator = null;
            mSurfaceParentView.removeView(mSurfaceParentView.findViewWithTag(PTZTag));
        }
        View mView = mSurfaceParentView.findViewWithTag(PTZTag);
        ImageView mPTZV;
        if (mView == null) {
            mPTZV = new ImageView(mContext);
            mPTZV.setTag(PTZTag);
        } else {
            mPTZV = (ImageView) mView;
        }

        // FrameLayout parameters sized to the arrow image; each case sets the gravity that puts it
        // at the matching edge or centre.
        LayoutParams p = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LogUtils.d(TAG, "-----is longclick:" + longclick);

        // Move is the default operation; only stop switches to Stop, and leftUp, rightUp, leftDown
        // and RightDown match no case, so no animator is made for them.
        ChannelPTZInfo.Operation operation = ChannelPTZInfo.Operation.Move;
        ChannelPTZInfo.Direction direction = null;
        switch (mCloud) {
            case up:
                direction = ChannelPTZInfo.Direction.Up;

                LogUtils.d(TAG, "-----Up");
                mPTZV.setImageResource(R.mipmap.fling_up);
                p.gravity = Gravity.TOP | Gravity.CENTER;
                // Over 2000 ms translationY goes 60, 20, 35, 10 px, so the arrow bounces toward
                // the top edge; down, left and right use the mirrored values.
                mObjectAnimator = ObjectAnimator.ofFloat(mPTZV, "translationY", 60, 20, 35, 10).setDuration(2000);

                break;
            case down:
                direction = ChannelPTZInfo.Direction.Down;
                LogUtils.d(TAG, "-----Down");
                mPTZV.setImageResource(R.mipmap.fling_down);
                p.gravity = Gravity.BOTTOM | Gravity.CENTER;
                mObjectAnimator = ObjectAnimator.ofFloat(mPTZV, "translationY", -60, -20, -35, -10).setDuration(2000);
                break;
            case left:
                direction = ChannelPTZInfo.Direction.Left;
                LogUtils.d(TAG, "-----case left");
                mPTZV.setImageResource(R.mipmap.fling_left);
                p.gravity = Gravity.LEFT | Gravity.CENTER;
                mObjectAnimator = ObjectAnimator.ofFloat(mPTZV, "translationX", 60, 20, 35, 10).setDuration(2000);
                break;
            case right:
                direction = ChannelPTZInfo.Direction.Right;
                LogUtils.d(TAG, "-----case right");
                mPTZV.setImageResource(R.mipmap.fling_right);
                p.gravity = Gravity.RIGHT | Gravity.CENTER;
                mObjectAnimator = ObjectAnimator.ofFloat(mPTZV, "translationX", -60, -20, -35, -10).setDuration(2000);
                break;
            case zoomin:
                direction = ChannelPTZInfo.Direction.ZoomIn;
                LogUtils.d(TAG, "-----ZoomIn");
                mPTZV.setImageResource(R.mipmap.yuntai_pinch);
                p.gravity = Gravity.CENTER;
                // Both axes pulse 1, 0.8, 1, 0.8 for pinch; zoomout runs the reverse, 0.8, 1, 0.8,
                // 1.
                PropertyValuesHolder pvhW = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f, 1f, 0.8f);
                PropertyValuesHolder pvhH = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f, 1f, 0.8f);
                mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(mPTZV, pvhW, pvhH).setDuration(2000);
                break;
            case zoomout:
                direction = ChannelPTZInfo.Direction.ZoomOut;
                LogUtils.d(TAG, "-----ZoomOut");
                mPTZV.setImageResource(R.mipmap.yuntai_spread);
                p.gravity = Gravity.CENTER;
                PropertyValuesHolder pvhW0 = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f, 0.8f, 1f);
                PropertyValuesHolder pvhH0 = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f, 0.8f, 1f);
                mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(mPTZV, pvhW0, pvhH0).setDuration(2000);
                break;
            case stop:
                LogUtils.d(TAG, "-----stop");
                operation = ChannelPTZInfo.Operation.Stop;

                break;

        }
        // Removing before adding keeps addView from failing on a child that already has a parent.
        mSurfaceParentView.removeView(mPTZV);
        mSurfaceParentView.addView(mPTZV, p);
        if (mObjectAnimator != null) {
            // Ending or cancelling removes the overlay, so a single slip shows the arrow for one
            // 2000 ms run.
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

            // A long click repeats the animation until the next command ends it.
            if (longclick) {
                mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            } else {
                mObjectAnimator.setRepeatCount(0);
            }

            mObjectAnimator.start();
        }

        // Short duration by default, Long for a long click.
        final ChannelPTZInfo mDHPTZInfo = new ChannelPTZInfo(operation, direction);
        mDHPTZInfo.setDuration(ChannelPTZInfo.Duration.Short);
        if (longclick) {
            mDHPTZInfo.setDuration(ChannelPTZInfo.Duration.Long);
        }

        // Runs asynchronously; the no-argument Handler binds to the calling thread's Looper, so
        // this method must run on a thread that has one, such as the main thread.
        Business.getInstance().AsynControlPtz(mChannelInfo, mDHPTZInfo, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 is only logged; any other result is shown to the user as a toast.
                if (msg.what == 0) {
                    LogUtils.d(TAG, "-----control result: true");
                } else {
                    LCMessageUtils.showToast(mContext, msg);
                }
            }
        });
    }

    /**
     * Receives talk outcomes and moves mOpenTalk from talk_opening to talk_open or back to
     * talk_close.
     */
    public class AudioTalkerListener extends LCOpenSDK_TalkerListener {

        /**
         * 语音对讲回调错误代码：0 链接异常；1 RTSP TEARDOWN异常；3 鉴权失败；
         * 4 RTSP 会话已经建立；7 密钥不匹配
         */
        protected static final String AUDIO_TALK_ERROR = "-1";

        /**
         * 403 is sent only while video is playing.
         */
        @Override
        public void onTalkPlayReady() {
            if (mHandler != null && isPlaying) {
                mHandler.obtainMessage(403).sendToTarget();
            }
        }

        @Override
        public void onTalkResult(String playResult, int retType) {
            LogUtils.d("AudioTalkerListener", " error:" + playResult + " type:" + retType);
            // An open-API result or any listed failure code ends talk without the 404 notice and
            // sends 405 if playing; playResult must not be null.
            if (retType == RESULT_SOURCE_OPENAPI || playResult.equals(AUDIO_TALK_ERROR)
                    || playResult.equals(PlayerResultCode.STATE_PACKET_FRAME_ERROR)
                    || playResult.equals(PlayerResultCode.STATE_RTSP_TEARDOWN_ERROR)
                    || playResult.equals(PlayerResultCode.STATE_RTSP_AUTHORIZATION_FAIL)
                    || playResult.equals(PlayerResultCode.STATE_RTSP_KEY_MISMATCH)) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopTalk(false);
                            if (mHandler != null && isPlaying) {
                                mHandler.obtainMessage(405).sendToTarget();
                            }
                        }
                    });
                }
            } else if (playResult.equals(PlayerResultCode.STATE_RTSP_PLAY_READY)) {  //对讲连接成功
                // Set directly on the callback's thread, without posting to the handler.
                mOpenTalk = AudioTalkStatus.talk_open;
            } else {
                // Any other code, such as DESCRIBE_READY, is also treated as a talk failure.
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopTalk(false);
                            if (isPlaying) {
                                mHandler.obtainMessage(405).sendToTarget();
                            }
                        }
                    });
                }
            }
        }
    }
}
