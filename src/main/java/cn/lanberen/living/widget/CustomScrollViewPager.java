package cn.lanberen.living.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app module's name for the swipe-switchable pager; it behaves exactly like
 * cn.lanberen.lib.view.CustomScrollViewPager (setNoScroll).
 */
public class CustomScrollViewPager extends cn.lanberen.lib.view.CustomScrollViewPager {

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
