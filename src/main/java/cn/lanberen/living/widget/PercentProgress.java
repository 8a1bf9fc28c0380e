/*
 * A custom view drawn entirely in onDraw: a grey rounded track across the full size, a green
 * rounded bar over its left part, and centred text. setProgress clamps and formats the value and
 * requests a redraw, while initText only rewrites the text from the current value. Until one of
 * them is called, the text is empty and the bar has zero width.
 */
package cn.lanberen.living.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar that fills to the progress (0-100) with the percentage written in its middle.
 */
public class PercentProgress extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;
    private String mText = "";

    public PercentProgress(Context context) {
        this(context, null);
    }

    public PercentProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.rgb(0xE5, 0xE5, 0xE5));
        mBarPaint.setColor(Color.rgb(0xA6, 0xBD, 0x41));
        mTextPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp turned into pixels with scaledDensity, so the text follows the user's font size
        // setting.
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Moves the bar; values outside 0-100 are held to the ends.
     */
    public void setProgress(int progress) {
        // Example: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        mText = mProgress + "%";
        invalidate();
    }

    /**
     * Writes the current percentage into the bar.
     */
    public void initText() {
        mText = mProgress + "%";
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height gives fully round ends.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        // Example: width 200 at 30 gives a bar 60 pixels wide; dividing by 100f keeps fractional
        // pixels.
        mRect.set(0, 0, getWidth() * mProgress / 100f, getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mBarPaint);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // The baseline is shifted by half of ascent plus descent, so the glyphs are centred
        // vertically on the middle of the bar.
        canvas.drawText(mText, getWidth() / 2f, getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f, mTextPaint);
    }
}
