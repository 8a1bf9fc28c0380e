package cn.lanberen.lib.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * A scrolling page of VerticalViewPager that knows its page number, so the pager can find the
 * page on screen and let it scroll before turning the page.
 */
public class CustomNestedScrollView extends NestedScrollView {
    private int mCurrentItem;

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }
}
