/*
 * Holds three ImageMediaFragment tabs in a pager with swiping turned off, so the three text tabs
 * are the only way to switch pages. Each tab gets its pager position as its type. setEditor,
 * onSelectClick, onDeleteClick and isEditor use this to find the tab on screen among the child
 * fragments, by comparing the type with the current item. Editor mode also disables the tab
 * buttons, so the page cannot change while items are being picked.
 */
package cn.lanberen.living.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.lib.base.BaseFragment;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.databinding.FragmentMediaBinding;

import java.util.List;

public class MediaFragment extends BaseFragment implements View.OnClickListener {
    private FragmentMediaBinding mBinding;
    private boolean editor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.fragment_media, null, false);
        initView();
        ViewUtils.setOnClickListener(this, mBinding.tvAll, mBinding.tvCapture, mBinding.tvRecord);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mBinding.getRoot();
    }

    private void initView() {
        // With swiping off, only onClick changes the page.
        mBinding.viewPager.setNoScroll(true);
        mBinding.viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The position becomes the tab type, so positions 0 to 2 map to the three loaders
                // in ImageMediaFragment.
                return ImageMediaFragment.getInstance(position);
            }

            @Override
            public int getCount() {
                // This count must match the three tab views handled in onClick and setSelected.
                return 3;
            }
        });
        // Highlights the first tab to match the pager's starting page.
        setSelected(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                setSelected(0);
                // Each case marks the tab and then moves the pager to the same index.
                mBinding.viewPager.setCurrentItem(0);
                break;
            case R.id.tv_capture:
                setSelected(1);
                mBinding.viewPager.setCurrentItem(1);
                break;
            case R.id.tv_record:
                setSelected(2);
                mBinding.viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Only one tab is marked selected. For example, position 1 selects only tvCapture.
     */
    private void setSelected(int position) {
        mBinding.tvAll.setSelected(position == 0);
        mBinding.tvCapture.setSelected(position == 1);
        mBinding.tvRecord.setSelected(position == 2);
    }


    public void setEditor(boolean b) {
        // The list holds only the tabs the pager has created so far and may be null, which the
        // code checks.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            // Tab buttons are disabled while editing and enabled again when editing is turned off.
            mBinding.tvRecord.setEnabled(!b);
            mBinding.tvCapture.setEnabled(!b);
            mBinding.tvAll.setEnabled(!b);
            // Only the child whose type equals the current item is changed. Other created tabs
            // keep their mode.
            int currentPosition = mBinding.viewPager.getCurrentItem();
            for (Fragment fragment : fragments) {
                if (fragment instanceof ImageMediaFragment) {
                    if (((ImageMediaFragment) fragment).getCurrentPosition() == currentPosition) {
                        ((ImageMediaFragment) fragment).setEditor(b);
                    }
                }
            }
        }
    }

    public void onSelectClick(boolean all) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            // Matches the visible tab the same way as setEditor.
            int currentPosition = mBinding.viewPager.getCurrentItem();
            for (Fragment fragment : fragments) {
                if (fragment instanceof ImageMediaFragment) {
                    if (((ImageMediaFragment) fragment).getCurrentPosition() == currentPosition) {
                        ((ImageMediaFragment) fragment).onSelectClick(all);
                    }
                }
            }
        }
    }

    public void onDeleteClick() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            // Only the visible tab runs its delete flow, so only its checked items are considered.
            int currentPosition = mBinding.viewPager.getCurrentItem();
            for (Fragment fragment : fragments) {
                if (fragment instanceof ImageMediaFragment) {
                    if (((ImageMediaFragment) fragment).getCurrentPosition() == currentPosition) {
                        ((ImageMediaFragment) fragment).onDeleteClick();
                    }
                }
            }
        }
    }

    public boolean isEditor() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            int currentPosition = mBinding.viewPager.getCurrentItem();
            for (Fragment fragment : fragments) {
                if (fragment instanceof ImageMediaFragment) {
                    if (((ImageMediaFragment) fragment).getCurrentPosition() == currentPosition) {
                        // The first tab whose type matches the current item gives the answer.
                        return ((ImageMediaFragment) fragment).isEditor();
                    }
                }
            }
        }
        // Returns false when no tab has been created or none matches the current item.
        return false;
    }
}
