/* Stand-in for the EZVIZ SDK's talk-back ring animation view (com.videogo.widget.RingView). */
package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings around the talk button: the first at the smallest radius, each next one the distance
 * further out, as far as the view reaches.
 */
public class RingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMinRadius;
    private float mDistance;

    public RingView(Context context) {
        super(context);
        init();
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2f);
        mPaint.setColor(Color.parseColor("#802196F3"));
    }

    public void setMinRadiusAndDistance(float minRadius, float distance) {
        mMinRadius = minRadius;
        mDistance = distance;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMinRadius <= 0 || mDistance <= 0) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (float radius = mMinRadius; radius <= maxRadius; radius += mDistance) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        }
    }
}
