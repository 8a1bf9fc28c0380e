/* Stand-in for the EZVIZ SDK (com.videogo), backed by standin.EzvizCloud. */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.util.Calendar;

import standin.EzvizCloud;

/**
 * A player for one channel of a camera, with the verify code its encrypted video needs.
 */
public class EZPlayer {
    private final String mDeviceSerial;
    private final int mCameraNo;
    private String mVerifyCode;

    EZPlayer(String deviceSerial, int cameraNo) {
        mDeviceSerial = deviceSerial;
        mCameraNo = cameraNo;
    }

    public void setPlayVerifyCode(String verifyCode) {
        mVerifyCode = verifyCode;
    }

    // ---- playing: what the area screen's camera header calls ----

    /** Play results the player posts to its handler, as the SDK numbers them. */
    static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    static final int MSG_REALPLAY_PLAY_FAIL = 103;

    private Handler mHandler;
    private SurfaceHolder mSurfaceHolder;
    private boolean mPlaying;
    private boolean mSound;
    private boolean mTalking;
    private long mStartMillis;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    /**
     * Live video: playing when the camera is on line (and its code is known when encrypted),
     * else the failure with the platform's code.
     */
    public boolean startRealPlay() {
        EzvizCloud.Camera camera = EzvizCloud.get().getCamera(mDeviceSerial);
        int errorCode = 0;
        if (camera == null) {
            errorCode = 120002;
        } else if (!camera.online) {
            errorCode = 120023;
        } else if (camera.encrypted && (mVerifyCode == null || !mVerifyCode.equals(camera.verifyCode))) {
            errorCode = 400036;
        }
        mPlaying = errorCode == 0;
        mStartMillis = System.currentTimeMillis();
        if (mHandler != null) {
            mHandler.obtainMessage(mPlaying ? MSG_REALPLAY_PLAY_SUCCESS : MSG_REALPLAY_PLAY_FAIL, errorCode, 0).sendToTarget();
        }
        return mPlaying;
    }

    /** A recording (record file) from the time seekPlayback names. */
    public boolean startPlayback(Object recordFile) {
        return startRealPlay();
    }

    public boolean seekPlayback(Calendar time) {
        mStartMillis = time.getTimeInMillis();
        return mPlaying;
    }

    public boolean stopRealPlay() {
        mPlaying = false;
        return true;
    }

    public boolean openSound() {
        mSound = mPlaying;
        return mSound;
    }

    public boolean closeSound() {
        mSound = false;
        return true;
    }

    public boolean startVoiceTalk() {
        mTalking = mPlaying;
        return mTalking;
    }

    public boolean stopVoiceTalk() {
        mTalking = false;
        return true;
    }

    public void setVoiceTalkStatus(boolean talking) {
        mTalking = talking && mPlaying;
    }

    public boolean startLocalRecord(EZOpenSDKListener.EZStandardFlowCallback callback) {
        return mPlaying;
    }

    public boolean stopLocalRecord() {
        return true;
    }

    /** A still of the window while playing: a plain grey picture of the surface's size. */
    public Bitmap capturePicture() {
        if (!mPlaying) {
            return null;
        }
        int width = 640;
        int height = 360;
        if (mSurfaceHolder != null && mSurfaceHolder.getSurfaceFrame().width() > 0) {
            width = mSurfaceHolder.getSurfaceFrame().width();
            height = mSurfaceHolder.getSurfaceFrame().height();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF808080);
        return bitmap;
    }

    /** The time shown in the picture. */
    public Calendar getOSDTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mPlaying ? mStartMillis : 0);
        return calendar;
    }

    boolean isPlaying() {
        return mPlaying;
    }
}
