/* Stand-in for the EZVIZ SDK (com.videogo), backed by standin.EzvizCloud. */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;
import java.util.List;

import standin.EzvizCloud;

/**
 * A player for one channel of a camera, with the verify code its encrypted video needs. It
 * decodes nothing: it asks the platform (EzvizCloud, as the user of the SDK's access token)
 * whether the stream may open, and reports to the handler what the SDK reports, on the main
 * thread and after the call returns: 102 playing, 103 failed (arg1 the error code), 113 talk
 * ready, 114 talk failed (arg1), 115 talk stopped. A playback runs from the recording's start to
 * its stop, one second a second. A capture is a plain picture of the stream's size, and a local
 * recording hands the stream to the caller's callback: a header, then one buffer a second.
 */
public class EZPlayer {
    static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    static final int MSG_REALPLAY_PLAY_FAIL = 103;
    static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
    static final int MSG_REALPLAY_VOICETALK_FAIL = 114;
    static final int MSG_REALPLAY_VOICETALK_STOP = 115;

    /** Width and height of the stream at each video level (fluent, balanced, HD). */
    private static final int[][] STREAM_SIZES = {{640, 360}, {1280, 720}, {1920, 1080}};
    /** Bytes the camera sends each second at each video level. */
    private static final int[] STREAM_BYTES = {16 * 1024, 64 * 1024, 256 * 1024};

    private final String mDeviceSerial;
    private final int mCameraNo;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mVerifyCode;
    private Handler mHandler;
    private SurfaceHolder mSurfaceHolder;

    /** Bumped by every start and stop; results of an older stream are dropped. */
    private int mSession;
    private boolean mPlaying;
    private int mVideoLevel;
    private boolean mSound;
    private boolean mTalking;
    private boolean mHalfDuplex;
    private EZOpenSDKListener.EZStandardFlowCallback mRecorder;
    /** Playback position and stop, ms since the epoch; -1 for live video. */
    private long mPlaybackTime = -1;
    private long mPlaybackStop = -1;

    EZPlayer(String deviceSerial, int cameraNo) {
        mDeviceSerial = deviceSerial;
        mCameraNo = cameraNo;
    }

    public void setPlayVerifyCode(String verifyCode) {
        mVerifyCode = verifyCode;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * The surface the video is drawn on; null detaches it (the stream goes on).
     */
    public void setSurfaceHold(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    public boolean startRealPlay() {
        final int session = newSession();
        try {
            EzvizCloud.Camera camera = EzvizCloud.get().openStream(EZOpenSDK.getInstance().accessToken(), mDeviceSerial, mCameraNo, mVerifyCode);
            opened(session, camera.videoLevel, -1, -1);
        } catch (EzvizCloud.Failure f) {
            report(session, MSG_REALPLAY_PLAY_FAIL, f.code);
        }
        return true;
    }

    /**
     * Plays the card recording from its start to its stop.
     */
    public boolean startPlayback(EZDeviceRecordFile file) {
        final int session = newSession();
        try {
            EzvizCloud.Camera camera = EzvizCloud.get().openStream(EZOpenSDK.getInstance().accessToken(), mDeviceSerial, mCameraNo, mVerifyCode);
            long start = file.getStartTime().getTimeInMillis();
            long stop = file.getStopTime().getTimeInMillis();
            List<long[]> found = EzvizCloud.get().records(mDeviceSerial, start, stop);
            if (found.isEmpty() || stop <= start) {
                report(session, MSG_REALPLAY_PLAY_FAIL, 400100);
                return true;
            }
            opened(session, camera.videoLevel, Math.max(start, found.get(0)[0]), Math.min(stop, found.get(found.size() - 1)[1]));
        } catch (EzvizCloud.Failure f) {
            report(session, MSG_REALPLAY_PLAY_FAIL, f.code);
        }
        return true;
    }

    /**
     * Moves a running playback to time (kept within the recording).
     */
    public boolean seekPlayback(Calendar time) {
        if (mPlaybackStop < 0 || time == null) {
            return false;
        }
        mPlaybackTime = Math.min(mPlaybackStop, Math.max(mPlaybackTime, time.getTimeInMillis()));
        return true;
    }

    /**
     * The time of the picture shown: the playback position, now for live video, 0 when nothing
     * plays.
     */
    public Calendar getOSDTime() {
        Calendar time = Calendar.getInstance();
        if (!mPlaying) {
            time.setTimeInMillis(0);
        } else if (mPlaybackTime >= 0) {
            time.setTimeInMillis(mPlaybackTime);
        }
        return time;
    }

    public boolean stopRealPlay() {
        newSession();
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

    /**
     * Opens the talk with the camera of the playing stream: 113 when it is ready, else 114.
     */
    public boolean startVoiceTalk() {
        final int session = mSession;
        if (!mPlaying) {
            report(session, MSG_REALPLAY_VOICETALK_FAIL, 400100);
            return true;
        }
        try {
            EzvizCloud.get().openStream(EZOpenSDK.getInstance().accessToken(), mDeviceSerial, mCameraNo, mVerifyCode);
            mTalking = true;
            report(session, MSG_REALPLAY_VOICETALK_SUCCESS, 0);
        } catch (EzvizCloud.Failure f) {
            report(session, MSG_REALPLAY_VOICETALK_FAIL, f.code);
        }
        return true;
    }

    /**
     * Ends a talk (115); nothing to report when none was open.
     */
    public boolean stopVoiceTalk() {
        if (mTalking) {
            mTalking = false;
            report(mSession, MSG_REALPLAY_VOICETALK_STOP, 0);
        }
        return true;
    }

    public void setVoiceTalkStatus(boolean halfDuplex) {
        mHalfDuplex = halfDuplex;
    }

    /**
     * Hands the playing stream to callback until stopLocalRecord or the stream ends.
     */
    public boolean startLocalRecord(EZOpenSDKListener.EZStandardFlowCallback callback) {
        if (!mPlaying || mRecorder != null || callback == null) {
            return false;
        }
        mRecorder = callback;
        byte[] header = new byte[40];
        header[0] = 'I';
        header[1] = 'M';
        header[2] = 'K';
        header[3] = 'H';
        callback.onStandardFlowCallback(1, header, header.length);
        record(mSession, callback);
        return true;
    }

    public boolean stopLocalRecord() {
        boolean recording = mRecorder != null;
        mRecorder = null;
        return recording;
    }

    /**
     * The picture shown, a plain one of the stream's size; null when nothing plays.
     */
    public Bitmap capturePicture() {
        if (!mPlaying) {
            return null;
        }
        int[] size = STREAM_SIZES[mVideoLevel];
        Bitmap picture = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        return picture;
    }

    // ------------------------------------------------------------------ streams

    private int newSession() {
        mSession++;
        mPlaying = false;
        mSound = false;
        mTalking = false;
        mRecorder = null;
        mPlaybackTime = -1;
        mPlaybackStop = -1;
        return mSession;
    }

    private void report(final int session, final int what, final int arg1) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (session == mSession && mHandler != null) {
                    mHandler.obtainMessage(what, arg1, 0).sendToTarget();
                }
            }
        });
    }

    private void opened(final int session, final int videoLevel, final long from, final long to) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (session != mSession) {
                    return;
                }
                mPlaying = true;
                mVideoLevel = Math.max(0, Math.min(2, videoLevel));
                if (from >= 0) {
                    mPlaybackTime = from;
                    mPlaybackStop = to;
                    tick(session);
                }
                if (mHandler != null) {
                    mHandler.obtainMessage(MSG_REALPLAY_PLAY_SUCCESS, 0, 0).sendToTarget();
                }
            }
        });
    }

    private void tick(final int session) {
        mMain.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (session != mSession || !mPlaying) {
                    return;
                }
                mPlaybackTime += 1000;
                if (mPlaybackTime >= mPlaybackStop) {
                    newSession();
                    return;
                }
                tick(session);
            }
        }, SystemClock.uptimeMillis() + 1000L);
    }

    private void record(final int session, final EZOpenSDKListener.EZStandardFlowCallback callback) {
        mMain.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (session != mSession || mRecorder != callback) {
                    return;
                }
                byte[] data = new byte[STREAM_BYTES[mVideoLevel]];
                callback.onStandardFlowCallback(2, data, data.length);
                record(session, callback);
            }
        }, SystemClock.uptimeMillis() + 1000L);
    }
}
