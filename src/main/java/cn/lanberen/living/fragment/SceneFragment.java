/*
 * Hosts a three-page pager with the scene list, appliance control and timer screens, each tab
 * drawn with a custom icon-and-text view. The toolbar's add button opens the add-scene or
 * add-timer screen for the current gateway device. A SceneListFragment calls enterSort to switch
 * the toolbar into sort mode. The complete button then runs save, which hands the callback to that
 * list, and either the callback or onBackPressed restores the normal toolbar and re-enables tab
 * taps. A static field holds the latest created instance, which getInstance returns.
 */
package cn.lanberen.living.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.lib.view.CustomScrollViewPager;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.AddSceneActivity;
import cn.lanberen.living.activity.AddTimerActivity;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.base.BaseSaveSortCallback;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.TimerEntity;
import cn.lanberen.living.utils.CommonUtils;
import cn.lanberen.usercenter.utils.ImageLoader1;

import java.util.List;

/**
 * 情景
 */
public class SceneFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    @BindView(id = R.id.tab_layout)
    private TabLayout mTabLayout;
    @BindView(id = R.id.view_pager)
    private CustomScrollViewPager mViewPager;
    @BindView(id = R.id.iv_head)
    private ImageView mIvHead;
    // 虚拟情景Fragment
    private SceneListFragment mVirtualSceneFragment;
    // 遥控器Fragment
    private RemoteControlFragment mRemoteControlFragment;
    // 定时Fragment
    private MyTimerFragment mMyTimerFragment;
    // 保存中
    private boolean isSaving;

    /**
     * Assigned in onCreateView, so getInstance returns null until the first view is created and
     * afterwards the most recently created instance.
     */
    private static SceneFragment mSceneFragment;

    public static SceneFragment getInstance() {
        return mSceneFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene, container, false);
        initAppBarLayout(view);
        // Binding the annotated fields must come before initView and setEvent, which use the views
        // bound here.
        ViewUtils.findView(this, view);
        initView();
        setEvent();
        mSceneFragment = SceneFragment.this;
        return view;
    }

    private void initView() {
        mViewPager.setNoScroll(true);
        setTitle(R.string.scenario_mode);
        // The complete button stays hidden until enterSort shows it.
        mTextView1.setText(R.string.complete);
        mTextView1.setVisibility(View.GONE);
        mIvBack.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.VISIBLE);
        mIvPersonCenter.setImageResource(R.mipmap.icon_menu_add);

        ImageLoader1.getInstance().setImageResource(mIvHead, R.mipmap.ic_secen_bg);

        // ViewPager
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                switch (position) {
                    case 0: // 情景模式
                        mVirtualSceneFragment = SceneListFragment.getInstance(1);
                        fragment = mVirtualSceneFragment;
                        break;
                    case 1: // 家电控制
                        mRemoteControlFragment = new RemoteControlFragment();
                        fragment = mRemoteControlFragment;
                        break;
                    case 2: // 我的定时
                        mMyTimerFragment = new MyTimerFragment();
                        fragment = mMyTimerFragment;
                        break;
                    default:
                        fragment = new Fragment();
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Must match the three cases in getItem, getPageTitle, getImageResource and
                // getTabName; any other position falls into their default branches.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String pageTitle;
                switch (position) {
                    case 0:
                        pageTitle = getString(R.string.scenario_mode);
                        break;
                    case 1:
                        pageTitle = "家电控制";
                        break;
                    case 2:
                        pageTitle = getString(R.string.my_timing);
                        break;
                    default:
                        pageTitle = "";
                        break;
                }
                return pageTitle;
            }
        });
        // 把TabLayout链接到ViewPager
        mTabLayout.setupWithViewPager(mViewPager);
        // TabLayout图标+文字
        buildTabView();

        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * TabLayout图标+文字
     */
    private void buildTabView() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // Each tab gets its own view, inflated with no parent, because setCustomView attaches
            // it.
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.item_switch_tab, null);
            ImageView ivIcon = (ImageView) tabView.findViewById(R.id.iv_icon);
            ivIcon.setImageResource(getImageResource(i));
            TextView tvName = (TextView) tabView.findViewById(R.id.tv_name);
            tvName.setText(getTabName(i));
            // 选中当前tab
            tabView.setSelected(i == mViewPager.getCurrentItem());
            tab.setCustomView(tabView);
        }
    }

    /**
     * 获取tab图片
     *
     * @param position 位置
     * @return resourceId
     */
    @DrawableRes
    private int getImageResource(int position) {
        int imageResource;
        switch (position) {
            case 0:
                imageResource = R.drawable.icon_small_scene;
                break;
            case 1:
                imageResource = R.drawable.icon_remote_control;
                break;
            case 2:
                imageResource = R.drawable.icon_timer;
                break;
            default:
                imageResource = R.drawable.icon_small_scene;
                break;
        }
        return imageResource;
    }

    /**
     * 获取tab名称
     *
     * @param position 位置
     * @return tabName
     */
    private String getTabName(int position) {
        String tabName;
        switch (position) {
            case 0:
                tabName = "情景模式";
                break;
            case 1:
                tabName = "家电控制";
                break;
            case 2:
                tabName = "我的定时";
                break;
            default:
                tabName = "";
                break;
        }
        return tabName;
    }

    private void setEvent() {
        mTextView1.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mIvPersonCenter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel: // 取消
                onBackPressed();
                break;
            case R.id.text_view1: // 完成
                save();
                break;
            case R.id.iv_person_center: // 添加 根据情况添加情景或添加定时
                DeviceInfo deviceInfo = CommonUtils.getDeviceInfo();
                // Missing device info is treated like an empty device number, so both cases show
                // the toast instead of opening an add screen.
                String deviceNum = deviceInfo == null ? "" : deviceInfo.getDeviceNum();
                if (TextUtils.isEmpty(deviceNum)) {
                    showToast("请先添加网关设备");
                } else {
                    // Page 0 adds a scene and any other page adds a timer; onPageSelected hides
                    // this button on page 1, which leaves page 2 as the usual case for a timer.
                    if (mViewPager.getCurrentItem() == 0) { // 添加情景
                        AddSceneActivity.startActivity(mBaseActivity, deviceNum, 1);
                    } else { // 添加定时
                        TimerEntity timerEntity = new TimerEntity();
                        timerEntity.setDeviceNum(deviceNum);
                        // Request code 1 identifies this request when its result returns to
                        // mBaseActivity.
                        AddTimerActivity.startActivityForResult(mBaseActivity, timerEntity, 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called by the scene list when it enters sort mode. It adopts that list as the target of save
     * and onBackPressed, shows complete and cancel, hides add, and disables tab taps.
     */
    public void enterSort(SceneListFragment sceneListFragment) {
        mVirtualSceneFragment = sceneListFragment;
        mTextView1.setVisibility(View.VISIBLE);
        mIvPersonCenter.setVisibility(View.GONE);
        mTvCancel.setVisibility(View.VISIBLE);
        setTabLayout(false);
    }

    @Override
    public boolean onBackPressed() {
        boolean handle = true;
        // Back during sort mode cancels the sort, restores the normal toolbar and re-enables the
        // tabs, then returns true so the back press goes no further; otherwise the base class
        // decides.
        if (mVirtualSceneFragment != null && mVirtualSceneFragment.isSort()) {
            mVirtualSceneFragment.cancelSort();
            mTextView1.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.GONE);
            mIvPersonCenter.setVisibility(View.VISIBLE);
            setTabLayout(true);
        } else {
            handle = super.onBackPressed();
        }
        return handle;
    }

    /**
     * The list performs the save and reports through callback, which clears isSaving.
     */
    private void save() {
        if (!isSaving) {
            isSaving = true;
            if (mVirtualSceneFragment != null) {
                mVirtualSceneFragment.saveSort(callback);
            }
        }
    }

    //保存情景排序回调
    BaseSaveSortCallback callback = new BaseSaveSortCallback() {
        @Override
        public void saveSortComplete(boolean success) {
            isSaving = false;
            // On failure the toolbar stays in sort mode with tabs disabled, so the user can tap
            // complete again or cancel.
            if (success) {
                showToast(R.string.save_success);
                mTextView1.setVisibility(View.GONE);
                mTvCancel.setVisibility(View.GONE);
                mIvPersonCenter.setVisibility(View.VISIBLE);
                setTabLayout(true);
            } else {
                showToast(R.string.save_fail);
            }
        }
    };

    /**
     * 保存排序时不能手动切换tab
     *
     * @param enable true可以手动切换；false不能手动切换
     */
    public void setTabLayout(boolean enable) {
        int tabCount = mTabLayout.getTabCount();
        // The first child of TabLayout is taken as the strip that holds one view per tab.
        // Disabling those views blocks tab taps while the pager keeps its current page.
        ViewGroup viewGroup = (ViewGroup) mTabLayout.getChildAt(0);
        for (int i = 0; i < tabCount; i++) {
            View tab = viewGroup.getChildAt(i);
            if (tab != null) {
                tab.setEnabled(enable);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Shows the add button on pages 0 and 2 and hides it on page 1.
        if (position == 0 || position == 2) {
            mIvPersonCenter.setVisibility(View.VISIBLE);
        } else {
            mIvPersonCenter.setVisibility(View.GONE);
        }
        // If getItem was skipped for restored pages, these references are still null, so they are
        // filled in from the child fragments already attached. Only the scene list reference is
        // checked to decide this.
        if (mVirtualSceneFragment == null) {
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();
            if (fragmentList != null) {
                for (Fragment fragment1 : fragmentList) {
                    if (fragment1 instanceof SceneListFragment) {
                        mVirtualSceneFragment = (SceneListFragment) fragment1;
                    } else if (fragment1 instanceof RemoteControlFragment) {
                        mRemoteControlFragment = (RemoteControlFragment) fragment1;
                    } else if (fragment1 instanceof MyTimerFragment) {
                        mMyTimerFragment = (MyTimerFragment) fragment1;
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
