/*
 * Shows a two-tab scene picker, with one ChooseSceneFragment per tab and the tab strip bound to
 * the pager. The first tab asks the fragment for type 1 and the second for type 2. The gateway
 * broadcast receiver is registered in onCreate, before the views are set up.
 */
package cn.lanberen.living.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.fragment.ChooseSceneFragment;

/**
 * * 选择情景
 */
public class ChooseSceneActivity extends BaseActivity {

    /**
     * Extra key constant for passing a scene entity.
     */
    public static final String KEY_SCENE_ENTITY = "scene_entity";

    @BindView(id = R.id.tab_layout)
    private TabLayout mTabLayout;

    @BindView(id = R.id.view_pager)
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_scene);
        registerGatewayBroadcastReceiver();
        initAppBarLayout();
        initView();
    }

    private void initView() {
        setTitle(R.string.scenario_mode);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gets fragment type 1 (scenario mode); every other position gets type
                // 2 (area scene).
                if (position == 0) {
                    return ChooseSceneFragment.getInstance(1);
                } else {
                    return ChooseSceneFragment.getInstance(2);
                }
            }

            @Override
            public int getCount() {
                // The count is fixed at 2, so getItem and getPageTitle are only called with
                // positions 0 and 1.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return getString(R.string.scenario_mode);
                } else {
                    return getString(R.string.area_scene);
                }
            }
        });
        // Must run after the adapter is set: the tabs are built from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

}
