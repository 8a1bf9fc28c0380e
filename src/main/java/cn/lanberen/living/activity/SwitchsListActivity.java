/*
 * Shows one area's switches split into tabs, with one MyAreaFragment page per tab. The area
 * arrives as the "data" extra. initView sets the title, creates the SwitchController and registers
 * a local receiver. getData fetches the grouped switches and, on success, rebuilds the tab strip
 * and pager. The reload action and any SWITCH_LIST_CHANGE broadcast call getData again, and the
 * receiver is unregistered in onDestroy. mChoiceNum carries the page the user was on across
 * reloads.
 */
package cn.lanberen.living.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.CustomFragmentPagerAdapter;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.SwitchController;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.SwitchEntity;
import cn.lanberen.living.entities.SwitchListEntity;
import cn.lanberen.living.entities.TabEntity;
import cn.lanberen.living.fragment.MyAreaFragment;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示区域的开关列表
 */

public class SwitchsListActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = SwitchsListActivity.class.getSimpleName();

    @BindView(id = R.id.tab_layout)
    private TabLayout mTabLayout;
    @BindView(id = R.id.view_pager)
    private ViewPager mViewPager;

    @BindView(id = R.id.load_view)
    private LoadView mLoadView;

    private SwitchController mSwitchController;

    private AreaEntity mAreaEntity;
    //tab的list
    private List<TabEntity> mTabList = new ArrayList<>();

    /**
     * Index of the tab to show after a rebuild; read from the pager before each fetch.
     */
    private int mChoiceNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switchs_list);

        initAppBarLayout();
        initView();
        setEvent();

        getData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
    }


    private void initView() {
        // getData needs mAreaEntity and mSwitchController from here; without the "data" extra both
        // stay null.
        mAreaEntity = getIntent().getParcelableExtra("data");
        if (mAreaEntity != null) {
            setTitle(mAreaEntity.getAreaName());

            mSwitchController = new SwitchController();

            // A local broadcast reaches only receivers in this app's process; any sender of this
            // action makes the list reload.
            IntentFilter filter = new IntentFilter("cn.lanberen.living.android.intent.SWITCH_LIST_CHANGE");
            LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver, filter);

        }
    }

    private void setEvent() {
        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getData();
            }
        });
    }


    @Override
    public void onClick(View v) {
    }


    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    private void getData() {
        if (mViewPager != null) {
            mChoiceNum = mViewPager.getCurrentItem();
        } else {
            mChoiceNum = 0;
        }

        // Fetches the area's switch groups by device number and area id; every branch of the
        // callback ends in a loadComplete call.
        mSwitchController.getAreaSwitchList(mAreaEntity.getDeviceNum(), mAreaEntity.getAreaId(),
                new FunctionCallback<AVBaseInfo<SwitchListEntity>>() {
                    @Override
                    public void done(AVBaseInfo<SwitchListEntity> avBaseInfo, AVException e) {
                        if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                            SwitchListEntity entity = avBaseInfo.getResult();
                            // A null result and an empty tab list both end in the no-data view.
                            mTabList = entity == null ? null : entity.getSwitches();
                            if (mTabList == null || mTabList.size() < 1) {
                                mLoadView.loadComplete(2, getNoDataView("暂无数据"), true);
                            } else {
                                mLoadView.loadComplete(1, null);
                                initTabFragments();

                                LogUtils.d(TAG, "mTabList.size : " + mTabList.size());

                                // Resets the remembered page to 0 when the new list has no tab at
                                // that index, e.g. page 3 with only 2 tabs.
                                if (mTabList.size() <= mChoiceNum) {
                                    mChoiceNum = 0;
                                }

                            }
                        } else {
                            // Network errors show a NetworkErrorView; other failures show the
                            // message from LeanCloudUtils.showToast in a no-data view.
                            if (LeanCloudUtils.isNetworkError(e)) {
                                mLoadView.loadComplete(2, new
                                        NetworkErrorView(getContext(), mLoadView), false);
                            } else {
                                String errorMsg = LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                                mLoadView.loadComplete(2, getNoDataView(errorMsg), true);
                            }
                        }
                    }
                });
    }


    private void initTabFragments() {
        // Old tabs and the tab listener are cleared so repeated loads do not stack tabs.
        mTabLayout.removeAllTabs();
        mTabLayout.setOnTabSelectedListener(null);
        // 1. 初始化tablayout
        for (int i = 0, j = mTabList.size(); i < j; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(buildTabView(i, i == 0));
            mTabLayout.addTab(tab);
        }
        // 2. 初始化viewpager
        mViewPager.setAdapter(new CustomFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                ArrayList<SwitchEntity> list = new ArrayList<>();
                if (mTabList != null && mTabList.size() > 0) {
                    list = mTabList.get(position).getSwitchs();
                }

                // Each page gets the tab id, the area's device number and that tab's switches.
                MyAreaFragment ft = MyAreaFragment.getInstance(mTabList.get(position).getId(), mAreaEntity.getDeviceNum(), list);

                return ft;
            }

            @Override
            public int getCount() {
                return mTabList == null ? 0 : mTabList.size();
            }
        });
        mViewPager.setCurrentItem(mChoiceNum);
        // 3. 加载viewpager点击事件
        mTabLayout.setupWithViewPager(mViewPager);
        //重新构建自定义的item
        int position = mTabLayout.getSelectedTabPosition();
        // setupWithViewPager refills the tabs from the adapter and drops the custom views set
        // above, so they are rebuilt here with the selected position.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(buildTabView(i, position == i));
        }

    }

    /**
     * 构建通用tab的view
     *
     * @param position tab的位置
     * @param isSelect 是否选中
     * @return tab的view
     */
    private View buildTabView(int position, boolean isSelect) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_menu, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        View tvDivider = view.findViewById(R.id.divider);
        // The divider is sized to the title's measured width at font_size_42px; e.g. a width of
        // 120.7 px becomes 120 after the int cast.
        Paint p = new Paint();
        p.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_42px));
        tvTitle.setText(mTabList.get(position).getName());
        float len = p.measureText(tvTitle.getText().toString());
        ViewGroup.LayoutParams linearParam = tvDivider.getLayoutParams();
        linearParam.width = (int) len;
        tvDivider.setLayoutParams(linearParam);

        // The selected state is set on the whole item view and passes down to its children.
        view.setSelected(isSelect);
        return view;
    }

}
