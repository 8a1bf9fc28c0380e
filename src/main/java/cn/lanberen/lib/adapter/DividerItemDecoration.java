package cn.lanberen.lib.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines of one colour between the items of a RecyclerView. Orientation 0 puts a line right of
 * each item (a horizontal list), 1 below each item (a vertical list), 2 both (a grid).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int HORIZONTAL_LIST = 0;
    private static final int VERTICAL_LIST = 1;
    private final int mOrientation;
    private final int mSize;
    private final int mMarginStart;
    private final int mMarginEnd;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * size is the line's thickness in pixels; the margins leave its two ends short of the item's
     * edges.
     */
    public DividerItemDecoration(int orientation, int color, int size, int marginStart, int marginEnd) {
        mOrientation = orientation;
        mSize = size;
        mMarginStart = marginStart;
        mMarginEnd = marginEnd;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mOrientation != VERTICAL_LIST ? mSize : 0, mOrientation != HORIZONTAL_LIST ? mSize : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View child = parent.getChildAt(i);
            if (mOrientation != HORIZONTAL_LIST) {
                canvas.drawRect(child.getLeft() + mMarginStart, child.getBottom(),
                        child.getRight() - mMarginEnd, child.getBottom() + mSize, mPaint);
            }
            if (mOrientation != VERTICAL_LIST) {
                canvas.drawRect(child.getRight(), child.getTop() + mMarginStart,
                        child.getRight() + mSize, child.getBottom() - mMarginEnd, mPaint);
            }
        }
    }
}
