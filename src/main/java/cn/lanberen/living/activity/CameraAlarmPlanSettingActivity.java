/*
 * Shows the alarm plans of one device and lets the user add or edit them. The device number and
 * owner mobile from the launching intent are both required, and onCreate stops before loading when
 * either is missing. getData asks AlarmPlanController for the plans and refills mAlarmPlanList in
 * place; the adapter displays that same list. Adding and editing open CameraAlarmPlanAddActivity
 * for a result and reload on RESULT_OK. Leaving through the back icon or the back key returns the
 * number of enabled plans to the caller under "count".
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.CameraAlarmPlanSettingAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.AlarmPlanController;
import cn.lanberen.living.entities.AlarmPlanEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警计划
 */

public class CameraAlarmPlanSettingActivity extends BaseActivity {


    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;

    @BindView(id = R.id.refresh_layout)
    private SwipyRefreshLayout mRefreshLayout;

    @BindView(id = R.id.load_view)
    private LoadView mLoadView;

    private String mDeviceNum;
    private String mOwnerMobile;
    private AlarmPlanController mController;
    /**
     * Created once in initData and handed to the adapter. Every reload clears and refills this
     * same instance, so the adapter keeps showing it.
     */
    private List<AlarmPlanEntity> mAlarmPlanList;
    private CameraAlarmPlanSettingAdapter mAdapter;

    public static final String DATA_ALARM_PLAN = "data_alarm_plan";
    /**
     * Request codes for the add and edit screens; onActivityResult uses them to decide when to
     * reload.
     */
    public static final int GO_ADD_ALARM_PLAN = 1;
    public static final int GO_EDIT_ALARM_PLAN = 2;

    private static final String TAG = CameraAlarmPlanSettingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_alarm_plan_setting);

        initAppBarLayout();
        initData();
        // 参数缺失时已结束页面，不再加载
        if (isFinishing()) {
            return;
        }
        getData();
        setEvent();
    }

    private void initData() {
        setTitle(R.string.alarm_plan_setting);
        // The app-bar icon doubles as the add button; its click listener is set in setEvent.
        mIvPersonCenter.setVisibility(View.VISIBLE);
        mIvPersonCenter.setImageResource(R.mipmap.icon_add_green);

        Intent intent = getIntent();
        if (intent != null) {
            mDeviceNum = intent.getStringExtra("device_num");
            mOwnerMobile = intent.getStringExtra(ParcelableKey.KEY_OWNER_MOBILE);
        }

        // The controller, list and adapter are built only when both values are present. Otherwise
        // they stay null, which is why onCreate must return after finish() instead of calling
        // getData and setEvent.
        if (!TextUtils.isEmpty(mDeviceNum) && !TextUtils.isEmpty(mOwnerMobile)) {
            mController = new AlarmPlanController();

            mAlarmPlanList = new ArrayList<>();
            mAdapter = new CameraAlarmPlanSettingAdapter(this, mAlarmPlanList, mDeviceNum, mOwnerMobile);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mAdapter);
        } else {
            finish();
        }

    }

    /**
     * 获取报警计划列表
     */
    private void getData() {
        // The spinner is turned off at the start of the callback on every outcome: success, empty,
        // network error or other error.
        mRefreshLayout.setRefreshing(true);
        mController.getAlarmPlan(mOwnerMobile, mDeviceNum,
                new FunctionCallback<AVBaseInfo<List<AlarmPlanEntity>>>() {
                    @Override
                    public void done(AVBaseInfo<List<AlarmPlanEntity>> res, AVException e) {
                        mRefreshLayout.setRefreshing(false);

                        // A response counts as successful only when it is non-null and reports
                        // success; the exception is consulted only when it does not.
                        if (res != null
                                && res.isSuccess()) {
                            if (res.getResult() == null ||
                                    res.getResult().size() <= 0) {
                                // The list is emptied even when there are no results, so plans
                                // deleted since the last load stop showing after a refresh.
                                mAlarmPlanList.clear();
                                mAdapter.notifyDataSetChanged();
                                mLoadView.loadComplete(2,
                                        getNoDataView("暂无数据"), true);
                            } else {
                                mLoadView.loadComplete(1, "");
                                mAlarmPlanList.clear();
                                mAlarmPlanList.addAll(res.getResult());
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (LeanCloudUtils.isNetworkError(e)) {
                            mLoadView.loadComplete(2,
                                    new NetworkErrorView(getContext(), mLoadView), false);
                        } else {
                            String error = LeanCloudUtils.getErrorMessage
                                    (CameraAlarmPlanSettingActivity.this, res, e);
                            mLoadView.loadComplete(2, getNoDataView(error), true);
                        }
                    }
                });
    }

    private void setEvent() {
        // Any pull direction triggers a full reload of the whole list.
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getData();
            }
        });

        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getData();
            }
        });

        mIvPersonCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CameraAlarmPlanSettingActivity.this,
                        CameraAlarmPlanAddActivity.class);
                intent.putExtra("device_num", mDeviceNum);
                intent.putExtra(ParcelableKey.KEY_OWNER_MOBILE, mOwnerMobile);
                // The add request carries no DATA_ALARM_PLAN extra, while the edit request below
                // does.
                startActivityForResult(intent, GO_ADD_ALARM_PLAN);
            }
        });

        mAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                Intent intent = new Intent(CameraAlarmPlanSettingActivity.this, CameraAlarmPlanAddActivity.class);
                // position indexes mAlarmPlanList, the same list the adapter renders, so the plan
                // passed under DATA_ALARM_PLAN is the one tapped.
                intent.putExtra(DATA_ALARM_PLAN, (Parcelable) mAlarmPlanList.get(position));
                intent.putExtra("device_num", mDeviceNum);
                intent.putExtra(ParcelableKey.KEY_OWNER_MOBILE, mOwnerMobile);
                startActivityForResult(intent, GO_EDIT_ALARM_PLAN);
            }
        });

        //返回
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts plans whose enable flag is 1; for three plans with flags 1, 0, 1 the
                // caller gets count 2. onKeyDown repeats this count, so both must change together.
                int count = 0;
                if (mAlarmPlanList != null) {
                    for (AlarmPlanEntity entity : mAlarmPlanList) {
                        if (entity.getEnable() == 1) {
                            count++;
                        }
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("count", count);
                // The result is set before onBackPressed so it is delivered with the closing
                // activity.
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both requests reload only on RESULT_OK, so a cancelled add or edit leaves the list as
        // loaded. Other request codes are ignored.
        switch (requestCode) {
            case GO_ADD_ALARM_PLAN:
                //添加报警计划
                if (resultCode == Activity.RESULT_OK) {
                    getData();
                }
                break;
            case GO_EDIT_ALARM_PLAN:
                if (resultCode == Activity.RESULT_OK) {
                    getData();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key returns the same enabled-plan count as the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            int count = 0;
            if (mAlarmPlanList != null) {
                for (AlarmPlanEntity entity : mAlarmPlanList) {
                    if (entity.getEnable() == 1) {
                        count++;
                    }
                }
            }

            Intent intent = new Intent();
            intent.putExtra("count", count);
            setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
