/*
 * Decodes a GIF into a Movie and loops it by drawing the frame for the elapsed time. Each draw
 * then requests the next frame. onMeasure sizes the view to the movie as far as the parent allows,
 * and onDraw scales the movie evenly to fit and centres it.
 */
package cn.lanberen.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import cn.lanberen.lib.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF from a raw resource, over and over, scaled to fit the view.
 */
public class GIFView extends View {
    private static final String TAG = GIFView.class.getSimpleName();
    /**
     * Loop length in ms used when the movie reports a duration of 0, which keeps the modulo below
     * from dividing by zero.
     */
    private static final int DEFAULT_FRAME_DURATION = 1000;

    private Movie mMovie;
    /**
     * 0 means not started; the first draw sets it to the current uptime.
     */
    private long mMovieStart;

    public GIFView(Context context) {
        super(context);
    }

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GIFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGIFResource(int resId) {
        InputStream in = getResources().openRawResource(resId);
        try {
            // decodeStream returns null for data it cannot decode; both onMeasure and onDraw check
            // for null.
            mMovie = Movie.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                LogUtils.w(TAG, e.toString());
            }
        }
        mMovieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                    resolveSize(mMovie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_FRAME_DURATION;
        // For example, a duration of 800 ms with 2000 ms elapsed shows the frame at 400.
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        // The smaller ratio fits the whole movie: a 100×50 movie in a 300×300 view scales by 3 to
        // 300×150, and the translate moves it 75 down.
        float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        int saved = canvas.save();
        canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restoreToCount(saved);
        // Animation continues only while the view is visible; once hidden, drawing stops until
        // something invalidates the view again.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
