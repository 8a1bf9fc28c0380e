/*
 * Stands in for the LeChange open SDK (com.lechange.opensdk): one video window. The real one
 * decodes the camera's stream over P2P/RTSP into a surface; this one decodes nothing. It asks the
 * in-process cloud (standin.LeChangeCloud) whether the stream may open and reports to its
 * listener, on the main thread and after the call returns, what the SDK reports:
 *
 * - stream opens: onPlayerResult(index, "4", 0), then onPlayBegan(index). A playback then reports
 *   onPlayerTime(index, UTC seconds) at once and every second, and onPlayFinished(index) at its
 *   end.
 * - stream refused: onPlayerResult(index, code, 99) with the cloud's code ("OP1009" not the
 *   user's camera, "DV1007" offline, "DV1009" upgrading, "OP1003" no such channel); a bad token is
 *   an RTSP authentication failure, onPlayerResult(index, "3", 0); a bad play string (no device)
 *   onPlayerResult(index, "0", 0); a playback with no recording onPlayerResult(index, "1", 0).
 *
 * Calls that return an int return 1 for success. The window is a plain black View added to the
 * parent; snapShot writes a solid black picture of the window's size (640x360 before layout). A
 * recording writes the stream shown into its file: a header, then the stream's bytes of each second
 * (LeChangeCloud.STREAM_BYTES) until it stops or the stream ends.
 */
package com.lechange.opensdk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lechange.opensdk.listener.LCOpenSDK_EventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import standin.LeChangeCloud;

public class LCOpenSDK_PlayWindow {

    static final int RESULT_SOURCE_RTSP = 0;
    static final int RESULT_SOURCE_OPENAPI = 99;
    static final String STATE_PACKET_FRAME_ERROR = "0";
    static final String STATE_RTSP_TEARDOWN_ERROR = "1";
    static final String STATE_RTSP_AUTHORIZATION_FAIL = "3";
    static final String STATE_RTSP_PLAY_READY = "4";

    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 360;
    private static final float MAX_SCALE = 8f;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private ViewGroup mParent;
    private View mSurface;
    private int mIndex;
    private LCOpenSDK_EventListener mListener;

    /** Bumped by every play and stop; callbacks of an older stream are dropped. */
    private int mSession;
    private boolean mPlaying;
    private boolean mAudio;
    /** The stream shown: 0 main, 1 sub. */
    private int mStream;
    private OutputStream mRecord;
    /** Playback position and end, UTC seconds; -1 for a live stream. */
    private long mPlaybackTime = -1;
    private long mPlaybackEnd = -1;

    private float mScale = 1f;
    private float mTranslateX;
    private float mTranslateY;

    public LCOpenSDK_PlayWindow() {
    }

    /**
     * Puts the window's surface into parent (once; a second call with another parent moves it).
     */
    public void initPlayWindow(Context context, ViewGroup parent, int index) {
        mIndex = index;
        if (mSurface == null) {
            mSurface = new View(context);
            mSurface.setBackgroundColor(Color.BLACK);
        }
        if (mSurface.getParent() != parent) {
            ViewParent old = mSurface.getParent();
            if (old instanceof ViewGroup) {
                ((ViewGroup) old).removeView(mSurface);
            }
            parent.addView(mSurface, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mParent = parent;
    }

    /**
     * Stops the stream and takes the window's surface out of its parent.
     */
    public void uninitPlayWindow() {
        newSession();
        if (mSurface != null && mSurface.getParent() instanceof ViewGroup) {
            ((ViewGroup) mSurface.getParent()).removeView(mSurface);
        }
        mParent = null;
    }

    public void setWindowListener(LCOpenSDK_EventListener listener) {
        mListener = listener;
    }

    public LCOpenSDK_EventListener getWindowListener() {
        return mListener;
    }

    // ------------------------------------------------------------------ streams

    /**
     * Live video of a channel; bateMode 0 main stream, 1 sub stream.
     */
    public int playRtspReal(String token, String deviceId, int channel, int bateMode) {
        int session = newSession();
        if (TextUtils.isEmpty(deviceId) || bateMode < 0 || bateMode > 1) {
            refuse(session, STATE_PACKET_FRAME_ERROR, RESULT_SOURCE_RTSP);
            return -1;
        }
        LeChangeCloud.Reply reply = LeChangeCloud.get().openLiveStream(token, deviceId, channel, bateMode);
        if (!reply.isOk()) {
            refuse(session, reply);
            return -1;
        }
        mStream = bateMode;
        open(session, -1, -1);
        return 1;
    }

    /**
     * Playback of a channel's card recordings from beginTime to endTime (ms since the epoch).
     * It starts at the first recording in that span and ends with the last one.
     */
    public int playRtspPlaybackByUtcTime(String token, String deviceId, int channel, long beginTime, long endTime) {
        int session = newSession();
        if (TextUtils.isEmpty(deviceId)) {
            refuse(session, STATE_PACKET_FRAME_ERROR, RESULT_SOURCE_RTSP);
            return -1;
        }
        LeChangeCloud.Reply reply = LeChangeCloud.get().openStream(token, deviceId, channel);
        if (!reply.isOk()) {
            refuse(session, reply);
            return -1;
        }
        long from = -1;
        long to = -1;
        if (beginTime < endTime) {
            List<LeChangeCloud.Record> records = LeChangeCloud.get().getRecords(deviceId, channel);
            for (LeChangeCloud.Record record : records) {
                if (record.endTime > beginTime && record.beginTime < endTime) {
                    if (from < 0) {
                        from = Math.max(beginTime, record.beginTime);
                    }
                    to = Math.min(endTime, record.endTime);
                }
            }
        }
        if (from < 0) {
            refuse(session, STATE_RTSP_TEARDOWN_ERROR, RESULT_SOURCE_RTSP);
            return -1;
        }
        open(session, from / 1000L, to / 1000L);
        return 1;
    }

    /**
     * Playback of one card recording, by its record id.
     */
    public int playRtspPlaybackByFileName(String token, String deviceId, String fileId) {
        int session = newSession();
        if (TextUtils.isEmpty(deviceId)) {
            refuse(session, STATE_PACKET_FRAME_ERROR, RESULT_SOURCE_RTSP);
            return -1;
        }
        LeChangeCloud.Record record = LeChangeCloud.get().getRecord(deviceId, fileId);
        LeChangeCloud.Reply reply = LeChangeCloud.get().openStream(token, deviceId, record == null ? 0 : record.channel);
        if (!reply.isOk()) {
            refuse(session, reply);
            return -1;
        }
        if (record == null) {
            refuse(session, STATE_RTSP_TEARDOWN_ERROR, RESULT_SOURCE_RTSP);
            return -1;
        }
        open(session, record.beginTime / 1000L, record.endTime / 1000L);
        return 1;
    }

    /**
     * Stops the stream (live or playback), its recording and its audio. Reports nothing.
     */
    public int stopRtspReal() {
        newSession();
        return 1;
    }

    public int playAudio() {
        if (!mPlaying) {
            return -1;
        }
        mAudio = true;
        return 1;
    }

    public int stopAudio() {
        mAudio = false;
        return 1;
    }

    // ------------------------------------------------------------------ record and snapshot

    /**
     * Records the playing stream into the file at path (created now). Fails when nothing is
     * playing, a recording is running or the file cannot be written.
     */
    public int startRecord(String path) {
        if (!mPlaying || mRecord != null || TextUtils.isEmpty(path)) {
            return -1;
        }
        byte[] header = new byte[40];
        header[0] = 'D';
        header[1] = 'H';
        header[2] = 'A';
        header[3] = 'V';
        try {
            mRecord = new FileOutputStream(path);
            mRecord.write(header);
        } catch (IOException e) {
            closeRecord();
            return -1;
        }
        record(mSession, mRecord);
        return 1;
    }

    public int stopRecord() {
        if (mRecord == null) {
            return -1;
        }
        closeRecord();
        return 1;
    }

    private void closeRecord() {
        if (mRecord != null) {
            try {
                mRecord.close();
            } catch (IOException ignored) {
            }
            mRecord = null;
        }
    }

    /** Writes each second of the stream into the recording's file. */
    private void record(final int session, final OutputStream out) {
        mMain.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (session != mSession || mRecord != out) {
                    return;
                }
                try {
                    out.write(new byte[LeChangeCloud.STREAM_BYTES[mStream]]);
                } catch (IOException e) {
                    closeRecord();
                    return;
                }
                record(session, out);
            }
        }, SystemClock.uptimeMillis() + 1000L);
    }

    /**
     * Writes the current picture to path: PNG when path ends with ".png", JPEG otherwise. Fails
     * when nothing is playing or the file cannot be written.
     */
    public int snapShot(String path) {
        if (!mPlaying || TextUtils.isEmpty(path)) {
            return -1;
        }
        int width = mParent != null ? mParent.getWidth() : 0;
        int height = mParent != null ? mParent.getHeight() : 0;
        if (width <= 0 || height <= 0) {
            width = DEFAULT_WIDTH;
            height = DEFAULT_HEIGHT;
        }
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLACK);
        boolean png = path.toLowerCase(Locale.US).endsWith(".png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(path));
            boolean written = picture.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            return written ? 1 : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            picture.recycle();
        }
    }

    // ------------------------------------------------------------------ zoom and pan

    /**
     * Multiplies the picture's scale by dScale, kept between 1 and 8; back at 1 the pan resets.
     */
    public void doScale(float dScale) {
        if (dScale <= 0 || Float.isNaN(dScale)) {
            return;
        }
        mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * dScale));
        if (mScale == 1f) {
            mTranslateX = 0;
            mTranslateY = 0;
        }
        applyTransform();
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Moves the zoomed picture by dx, dy pixels (nothing at scale 1).
     */
    public void doTranslate(float dx, float dy) {
        if (mScale <= 1f) {
            return;
        }
        mTranslateX += dx;
        mTranslateY += dy;
        applyTransform();
    }

    private void applyTransform() {
        if (mSurface != null) {
            mSurface.setScaleX(mScale);
            mSurface.setScaleY(mScale);
            mSurface.setTranslationX(mTranslateX);
            mSurface.setTranslationY(mTranslateY);
        }
    }

    // ------------------------------------------------------------------ touch

    /**
     * Turns touches on the window into the listener's gesture callbacks: a double tap
     * (onWindowDBClick with the point), a long press (onWindowLongPressBegin with the direction of
     * the point from the centre, then onWindowLongPressEnd), a one-finger drag (onSlipBegin,
     * onSlipping with the previous point and the move since it, onSlipEnd with the whole move)
     * and a two-finger pinch (onZooming with the factor since the last call, then onZoomEnd:
     * ZOOM_IN when the fingers spread).
     */
    public void openTouchListener() {
        if (mSurface != null) {
            mSurface.setOnTouchListener(new TouchTracker());
        }
    }

    private class TouchTracker implements View.OnTouchListener {
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private float mLastY;
        private boolean mDown;
        private boolean mSliding;
        private boolean mZooming;
        private boolean mZoomed;
        private boolean mLongPressing;
        private float mStartSpan;
        private float mLastSpan;
        private long mLastTapUp = -1;
        private float mLastTapX;
        private float mLastTapY;

        private final Runnable mLongPress = new Runnable() {
            @Override
            public void run() {
                if (mDown && !mSliding && !mZooming && !mZoomed && mListener != null) {
                    mLongPressing = true;
                    mListener.onWindowLongPressBegin(mIndex, fromCentre(mDownX, mDownY), mDownX, mDownY);
                }
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LCOpenSDK_EventListener listener = mListener;
            int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDown = true;
                    mSliding = false;
                    mZooming = false;
                    mZoomed = false;
                    mLongPressing = false;
                    mDownX = mLastX = event.getX();
                    mDownY = mLastY = event.getY();
                    mMain.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                    return true;
                case MotionEvent.ACTION_POINTER_DOWN:
                    mMain.removeCallbacks(mLongPress);
                    if (event.getPointerCount() == 2 && !mLongPressing) {
                        if (mSliding && listener != null) {
                            listener.onSlipEnd(mIndex, direction(mLastX - mDownX, mLastY - mDownY), mLastX - mDownX, mLastY - mDownY);
                        }
                        mSliding = false;
                        mZooming = true;
                        mStartSpan = mLastSpan = span(event);
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (mZooming) {
                        if (event.getPointerCount() >= 2) {
                            float span = span(event);
                            if (mLastSpan > 0 && span > 0 && span != mLastSpan && listener != null) {
                                listener.onZooming(mIndex, span / mLastSpan);
                            }
                            mLastSpan = span;
                        }
                    } else if (!mZoomed && !mLongPressing) {
                        float x = event.getX();
                        float y = event.getY();
                        if (!mSliding && Math.hypot(x - mDownX, y - mDownY) > slop) {
                            mMain.removeCallbacks(mLongPress);
                            mSliding = true;
                            if (listener != null) {
                                listener.onSlipBegin(mIndex, direction(x - mDownX, y - mDownY), x - mDownX, y - mDownY);
                            }
                        }
                        if (mSliding) {
                            if (listener != null) {
                                listener.onSlipping(mIndex, direction(x - mDownX, y - mDownY), mLastX, mLastY, x - mLastX, y - mLastY);
                            }
                            mLastX = x;
                            mLastY = y;
                        }
                    }
                    return true;
                case MotionEvent.ACTION_POINTER_UP:
                    if (mZooming) {
                        mZooming = false;
                        mZoomed = true;
                        if (listener != null) {
                            listener.onZoomEnd(mIndex, mLastSpan >= mStartSpan
                                    ? LCOpenSDK_EventListener.ZoomType.ZOOM_IN : LCOpenSDK_EventListener.ZoomType.ZOOM_OUT);
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDown = false;
                    mMain.removeCallbacks(mLongPress);
                    boolean cancelled = event.getActionMasked() == MotionEvent.ACTION_CANCEL;
                    if (mLongPressing) {
                        mLongPressing = false;
                        if (listener != null) {
                            listener.onWindowLongPressEnd(mIndex);
                        }
                    } else if (mSliding) {
                        mSliding = false;
                        if (listener != null) {
                            float dx = event.getX() - mDownX;
                            float dy = event.getY() - mDownY;
                            listener.onSlipEnd(mIndex, direction(dx, dy), dx, dy);
                        }
                    } else if (!mZoomed && !mZooming && !cancelled) {
                        long now = event.getEventTime();
                        float x = event.getX();
                        float y = event.getY();
                        if (mLastTapUp >= 0 && now - mLastTapUp <= ViewConfiguration.getDoubleTapTimeout()
                                && Math.hypot(x - mLastTapX, y - mLastTapY) <= slop * 4) {
                            mLastTapUp = -1;
                            if (listener != null) {
                                listener.onWindowDBClick(mIndex, x, y);
                            }
                        } else {
                            mLastTapUp = now;
                            mLastTapX = x;
                            mLastTapY = y;
                        }
                    }
                    mZooming = false;
                    mZoomed = false;
                    return true;
                default:
                    return true;
            }
        }

        private float span(MotionEvent event) {
            if (event.getPointerCount() < 2) {
                return 0;
            }
            return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        }

        private LCOpenSDK_EventListener.Direction fromCentre(float x, float y) {
            View v = mSurface;
            return direction(x - v.getWidth() / 2f, y - v.getHeight() / 2f);
        }
    }

    /**
     * One of eight directions for a move on screen (y grows downwards).
     */
    static LCOpenSDK_EventListener.Direction direction(float dx, float dy) {
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        int sector = (int) Math.round(angle / 45.0) % 8;
        switch (sector) {
            case 0:
                return LCOpenSDK_EventListener.Direction.Right;
            case 1:
                return LCOpenSDK_EventListener.Direction.Right_up;
            case 2:
                return LCOpenSDK_EventListener.Direction.Up;
            case 3:
                return LCOpenSDK_EventListener.Direction.Left_up;
            case 4:
                return LCOpenSDK_EventListener.Direction.Left;
            case 5:
                return LCOpenSDK_EventListener.Direction.Left_down;
            case 6:
                return LCOpenSDK_EventListener.Direction.Down;
            default:
                return LCOpenSDK_EventListener.Direction.Right_down;
        }
    }

    // ------------------------------------------------------------------ stream sessions

    /** Ends the current stream (with its recording and audio) and starts counting a new one. */
    private int newSession() {
        mSession++;
        mMain.removeCallbacksAndMessages(null);
        mPlaying = false;
        mAudio = false;
        closeRecord();
        mStream = 0;
        mPlaybackTime = -1;
        mPlaybackEnd = -1;
        return mSession;
    }

    private void refuse(int session, LeChangeCloud.Reply reply) {
        if (reply.code.startsWith("TK")) {
            refuse(session, STATE_RTSP_AUTHORIZATION_FAIL, RESULT_SOURCE_RTSP);
        } else {
            refuse(session, reply.code, RESULT_SOURCE_OPENAPI);
        }
    }

    private void refuse(final int session, final String code, final int type) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (session == mSession && mListener != null) {
                    mListener.onPlayerResult(mIndex, code, type);
                }
            }
        });
    }

    /**
     * Reports the stream open; for a playback (fromSeconds >= 0) also its time, every second.
     */
    private void open(final int session, final long fromSeconds, final long toSeconds) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (session != mSession) {
                    return;
                }
                mPlaying = true;
                if (mListener != null) {
                    mListener.onPlayerResult(mIndex, STATE_RTSP_PLAY_READY, RESULT_SOURCE_RTSP);
                }
                if (session != mSession) {
                    return;
                }
                if (mListener != null) {
                    mListener.onPlayBegan(mIndex);
                }
                if (session == mSession && fromSeconds >= 0) {
                    mPlaybackTime = fromSeconds;
                    mPlaybackEnd = toSeconds;
                    if (mListener != null) {
                        mListener.onPlayerTime(mIndex, mPlaybackTime);
                    }
                    tick(session);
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
                mPlaybackTime++;
                if (mPlaybackTime >= mPlaybackEnd) {
                    mPlaybackTime = mPlaybackEnd;
                    mPlaying = false;
                    mAudio = false;
                    closeRecord();
                    if (mListener != null) {
                        mListener.onPlayerTime(mIndex, mPlaybackTime);
                    }
                    if (session == mSession && mListener != null) {
                        mListener.onPlayFinished(mIndex);
                    }
                    return;
                }
                if (mListener != null) {
                    mListener.onPlayerTime(mIndex, mPlaybackTime);
                }
                if (session == mSession) {
                    tick(session);
                }
            }
        }, SystemClock.uptimeMillis() + 1000L);
    }
}
