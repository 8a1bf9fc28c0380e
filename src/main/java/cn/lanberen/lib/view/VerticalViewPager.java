/*
 * A ViewPager that pages vertically by swapping the x and y coordinates of touch events before the
 * base class sees them, so its horizontal drag logic follows vertical finger movement.
 * onInterceptTouchEvent first looks for the scrolling child whose getCurrentItem() equals the
 * pager's current item. It leaves vertical moves to that child while the child can still scroll
 * that way, with mLastY carrying the previous y between calls. onTouchEvent hands every event to
 * the base class already swapped.
 */
package cn.lanberen.lib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.lanberen.lib.utils.LogUtils;

public class VerticalViewPager extends ViewPager {

    private static final String TAG = VerticalViewPager.class.getSimpleName();
    private float mLastY;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new DefaultTransformer());
    }


    /**
     * Scales each coordinate onto the other axis and changes the event in place: on a 1080 by 1920
     * view, (0, 1920) becomes (1080, 0). Applying it twice gives back the original coordinates, up
     * to float rounding.
     */
    private MotionEvent swapTouchEvent(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        float swappedX = (event.getY() / height) * width;
        float swappedY = (event.getX() / width) * height;

        event.setLocation(swappedX, swappedY);

        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        CustomNestedScrollView childVerticalScrollView = null;
        int currentItem = getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // If more than one child matches, the last one found is used.
            if (child instanceof CustomNestedScrollView && ((CustomNestedScrollView) child).getCurrentItem() == currentItem) {
                childVerticalScrollView = (CustomNestedScrollView) child;
            }
        }
        if (childVerticalScrollView != null) {
            int scrollY = childVerticalScrollView.getScrollY();
            LogUtils.d(TAG, "scrollY " + scrollY + ", computeVerticalScrollOffset" + childVerticalScrollView.computeVerticalScrollOffset());
            float currY;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    currY = event.getY();
                    if (currY != mLastY) {
                        boolean scrollDownDirection = currY > mLastY;
                        // 使用canScrollVertically()方法判断是否还可以向上或向下滚动
                        LogUtils.d(TAG, "canScrollVertically " + childVerticalScrollView.computeVerticalScrollOffset() + childVerticalScrollView.computeVerticalScrollRange() + ", " + childVerticalScrollView.computeVerticalScrollExtent());

                        // A finger moving down asks whether the child can scroll up (-1), the
                        // direction that movement would reveal.
                        boolean canScroll = childVerticalScrollView.canScrollVertically(scrollDownDirection ? -1 : 1);
                        LogUtils.d(TAG, "mLastY " + mLastY + ", currY" + currY);
                        mLastY = currY;
                        LogUtils.d(TAG, "canScrollVertically " + canScroll + ", " + scrollDownDirection);
                        // The pager takes the gesture only once the child cannot scroll further
                        // that way. It declines at the first page going down and at the last page
                        // going up, treating the adapter's count - 1 as the last page.
                        if (!canScroll) {
                            if (scrollDownDirection && currentItem == 0) {
                                LogUtils.d(TAG, "currentItem == 0");
                                return false;
                            } else if (!scrollDownDirection && getAdapter() != null && currentItem == getAdapter().getCount() - 1) {
                                LogUtils.d(TAG, "currentItem == getAdapter().getCount() - 1");
                                return false;
                            }
                            super.onInterceptTouchEvent(swapTouchEvent(event));
                            // The second swap restores the event's coordinates after the base
                            // class has recorded its drag state from the swapped values.
                            swapTouchEvent(event);
                            return true;
                        }
                        // The child can still scroll, so the move is left to it.
                        return false;
                    }
                    break;
            }
        }
        // Every case not returned above, such as no matching child, a down, an up, or a move with
        // unchanged y, falls through to the base class's own decision on swapped coordinates.
        boolean intercept = super.onInterceptTouchEvent(swapTouchEvent(event));
        swapTouchEvent(event);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The event goes on with swapped coordinates, so dragging moves pages along the vertical
        // finger axis.
        return super.onTouchEvent(swapTouchEvent(ev));
    }
}
