/*
 * Draws a 270-degree ring in two passes that share one Paint and one RectF: first the full track,
 * then a second arc over it whose sweep is scaled by the progress that setProgress clamps before
 * requesting a redraw.
 */
package cn.lanberen.living.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular dial: a grey ring with the part up to the progress (0-100) drawn in green.
 */
public class SeekArc extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp, converted to pixels with the screen density.
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100 so the sweep in onDraw never passes the end of the track; e.g. 150
        // becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting by the full stroke width keeps it
        // inside the view bounds.
        float inset = mPaint.getStrokeWidth();
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setColor(0xFFD9D9D9);
        canvas.drawArc(mOval, 135, 270, false, mPaint);
        mPaint.setColor(0xFFA6BD41);
        // The sweep grows linearly with progress; e.g. progress 50 gives 270 * 50 / 100 = 135
        // degrees.
        canvas.drawArc(mOval, 135, 270 * mProgress / 100f, false, mPaint);
    }
}
