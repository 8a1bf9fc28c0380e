/*
 * Hosts a four-page pager whose pages are chosen by tapping four tab layouts, with initView
 * calling setNoScroll(true) on it. Tab clicks in onClick set the pager's current item, and the
 * pager reports the change to onPageSelected. That method marks the matching tab selected and
 * tells each known fragment whether it is now the visible one. The fragment fields are filled when
 * the adapter creates a page and refreshed from the fragment manager on each selection.
 */
package cn.lanberen.living;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.view.CustomScrollViewPager;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.fragment.HomeFragment;
import cn.lanberen.living.fragment.MallsFragment;
import cn.lanberen.living.fragment.SceneFragment;
import cn.lanberen.living.fragment.UserCenterFragment;

import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(id = R.id.lly_account)
    private LinearLayout mLlyAccount;
    @BindView(id = R.id.lly_scene)
    private LinearLayout mLlyScene;
    @BindView(id = R.id.lly_malls)
    private LinearLayout mLlyMalls;
    @BindView(id = R.id.lly_home_page)
    private LinearLayout mLlyHomePage;
    @BindView(id = R.id.view_pager)
    private CustomScrollViewPager mViewPager;

    private HomeFragment mHomeFragment;
    private SceneFragment mSceneFragment;
    private MallsFragment mMallsFragment;
    private UserCenterFragment mUserCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();
    }

    private void initView() {
        mViewPager.setNoScroll(true);
        mViewPager.addOnPageChangeListener(this);
        // A limit of 4 covers the other three pages from any position, so no page's view is
        // destroyed while switching tabs.
        mViewPager.setOffscreenPageLimit(4);

        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        // The field is set as the page is created; when the fragment manager
                        // restores pages instead, getItem is not called and onPageSelected picks
                        // them up.
                        fragment = mHomeFragment = new HomeFragment();
                        break;
                    case 1:
                        fragment = mSceneFragment = new SceneFragment();
                        break;
                    case 2:
                        fragment = mMallsFragment = new MallsFragment();
                        break;
                    case 3:
                        fragment = mUserCenterFragment = new UserCenterFragment();
                        break;
                    default:
                        // Not reached while getCount returns 4.
                        fragment = new Fragment();
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
        // The listener is not called for the page shown when the adapter is set, so the initial
        // tab and fragment state is applied here.
        onPageSelected(mViewPager.getCurrentItem());

        setDoubleClickBack(true);
    }

    @Override
    public void onClick(View view) {
        // A true result from onViewClick means the click was already handled and no page change
        // happens.
        if (onViewClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.lly_scene:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.lly_home_page:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.lly_malls:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.lly_account:
                mViewPager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mLlyHomePage.setSelected(position == 0);
        mLlyScene.setSelected(position == 1);
        mLlyMalls.setSelected(position == 2);
        mLlyAccount.setSelected(position == 3);

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // With a null list the tab layouts are still updated, but no fragment is refreshed from
        // the manager.
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof HomeFragment) {
                mHomeFragment = (HomeFragment) fragment;
                continue;
            }
            if (fragment instanceof UserCenterFragment) {
                mUserCenterFragment = (UserCenterFragment) fragment;
                continue;
            }
            if (fragment instanceof SceneFragment) {
                mSceneFragment = (SceneFragment) fragment;
                continue;
            }
            if (fragment instanceof MallsFragment) {
                mMallsFragment = (MallsFragment) fragment;
            }
        }
        if (mHomeFragment != null) {
            mHomeFragment.setSelected(position == 0);
        }
        if (mSceneFragment != null) {
            mSceneFragment.setSelected(position == 1);
        }
        if (mMallsFragment != null) {
            mMallsFragment.setSelected(position == 2);
        }
        if (mUserCenterFragment != null) {
            mUserCenterFragment.setSelected(position == 3);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
