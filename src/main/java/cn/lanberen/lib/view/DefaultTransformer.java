package cn.lanberen.lib.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * VerticalViewPager's page transformer: cancels the pager's horizontal slide and moves each page
 * vertically by its offset instead, so pages follow the swapped (vertical) swipe.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
    }
}
