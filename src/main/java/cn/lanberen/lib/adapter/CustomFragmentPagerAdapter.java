package cn.lanberen.lib.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * A pager adapter whose pages are made anew by each adapter set on the pager: a reloaded list
 * gets fresh fragments instead of the ones the fragment manager kept for the old adapter.
 */
public abstract class CustomFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public CustomFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
