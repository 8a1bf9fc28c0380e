/*
 * Shows the alarm (defence) plans of one camera in a pull-to-refresh list, fetched from a cloud
 * function through AlarmPlanController, and opens EZCameraAlarmPlanAddActivity to add a plan or
 * edit a tapped one. The device number and owner mobile come from the launching intent and are
 * required. The fetch, the adapter and both child screens all use them. A RESULT_OK from either
 * child screen triggers a refetch. When the user leaves through the toolbar back icon or the back
 * key, the number of plans whose enable flag is "1" is returned to the caller as "count" with
 * RESULT_OK.
 */
package cn.lanberen.living.activity;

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
import cn.lanberen.living.adapter.EZCameraAlarmPlanSettingAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.AlarmPlanController;
import cn.lanberen.living.entities.EZAlarmPlanEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像机布防计划设置
 */
public class EZCameraAlarmPlanSettingActivity extends BaseActivity {
    private static final String TAG = EZCameraAlarmPlanSettingActivity.class.getSimpleName();
    /**
     * Request codes for the add and edit screens. onActivityResult handles both the same way.
     */
    public static final int GO_ADD_ALARM_PLAN = 0X01;
    public static final int GO_EDIT_ALARM_PLAN = 0X02;
    /**
     * Extra key that carries the tapped plan to the child screen in edit mode. The add path sends
     * only the device number and owner mobile.
     */
    public static final String DATA_ALARM_PLAN = "data_alarm_plan";
    @BindView(id = R.id.refresh_layout)
    private SwipyRefreshLayout mRefreshLayout;
    @BindView(id = R.id.load_view)
    private LoadView mLoadView;
    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;
    private AlarmPlanController mController;
    /**
     * The adapter holds this same list object. getData changes it in place with clear and addAll
     * and then notifies the adapter, so replacing the list with a new object would leave the
     * adapter showing stale rows.
     */
    private List<EZAlarmPlanEntity> mAlarmPlanList;
    private EZCameraAlarmPlanSettingAdapter mAdapter;
    private String mDeviceNum;
    private String mOwnerMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_alarm_plan_setting);
        initAppBarLayout();
        initData();
        // initData finishes the activity when the required extras are missing
        if (isFinishing()) {
            return;
        }
        getData();
        setEvent();
    }

    /**
     * If either extra is missing or empty, the activity finishes before the controller, list and
     * adapter are created. That is why onCreate returns early and never calls getData or setEvent,
     * which would dereference those null fields.
     */
    private void initData() {
        setTitle(R.string.alarm_plan_setting);
        // The add icon starts visible. getData hides or shows it depending on whether any plan
        // came back.
        mIvPersonCenter.setVisibility(View.VISIBLE);
        mIvPersonCenter.setImageResource(R.mipmap.icon_add_green);
        Intent intent = getIntent();
        if (intent != null) {
            mDeviceNum = intent.getStringExtra("device_num");
            mOwnerMobile = intent.getStringExtra(ParcelableKey.KEY_OWNER_MOBILE);
        }
        if (TextUtils.isEmpty(mDeviceNum) || TextUtils.isEmpty(mOwnerMobile)) {
            finish();
            return;
        }
        mController = new AlarmPlanController();
        mAlarmPlanList = new ArrayList<>();
        mAdapter = new EZCameraAlarmPlanSettingAdapter(this, mAlarmPlanList, mDeviceNum, mOwnerMobile);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 获取预案数据
     */
    private void getData() {
        // The spinner is turned on for every load, including the first load, pull-to-refresh,
        // reload and refetches after a child screen. The callback turns it off on every outcome.
        mRefreshLayout.setRefreshing(true);
        mController.getYSDefencePlan(mOwnerMobile, mDeviceNum, new FunctionCallback<AVBaseInfo<List<EZAlarmPlanEntity>>>() {

            @Override
            public void done(AVBaseInfo<List<EZAlarmPlanEntity>> res, AVException e) {
                mRefreshLayout.setRefreshing(false);
                if (res != null && res.isSuccess()) {
                    if (res.getResult() != null && res.getResult().size() > 0) {
                        mLoadView.loadComplete(1, "");
                        mAlarmPlanList.clear();
                        mAlarmPlanList.addAll(res.getResult());
                        mAdapter.notifyDataSetChanged();
                        if (mAlarmPlanList.size() > 0) {
                            // Adding is blocked while any plan exists. After a fetch that returns
                            // plans, the icon is both hidden and disabled, so no click can reach
                            // its listener.
                            mIvPersonCenter.setVisibility(View.INVISIBLE);
                            mIvPersonCenter.setEnabled(false);
                        }
                    } else {
                        // A successful response with a null or empty result still clears rows left
                        // from an earlier load. It also re-enables the add icon, so the user can
                        // create the first plan.
                        mAlarmPlanList.clear();
                        mAdapter.notifyDataSetChanged();
                        mIvPersonCenter.setVisibility(View.VISIBLE);
                        mIvPersonCenter.setEnabled(true);
                        mLoadView.loadComplete(2, getNoDataView("暂无数据"), true);
                    }
                } else {
                    // 请求错误
                    if (LeanCloudUtils.isNetworkError(e)) {
                        // 网络错误
                        mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                    } else {
                        // 业务错误
                        String error = LeanCloudUtils.getErrorMessage(EZCameraAlarmPlanSettingActivity.this, res, e);
                        // Non-network failures show the text that LeanCloudUtils builds from the
                        // response and exception. Network failures show a network error view
                        // instead.
                        mLoadView.loadComplete(2, getNoDataView(error), true);
                    }
                }
            }
        });
    }

    /**
     * This must run after initData, because it registers listeners on mAdapter, which initData
     * creates.
     */
    private void setEvent() {
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getData();
            }
        });

        // The load view's reload callback, fired from the error or empty views, reuses the same
        // fetch as pull-to-refresh.
        this.mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {

            @Override
            public void onReloadData() {
                getData();
            }
        });

        // 添加预案
        mIvPersonCenter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EZCameraAlarmPlanSettingActivity.this, EZCameraAlarmPlanAddActivity.class);
                intent.putExtra("device_num", mDeviceNum);
                intent.putExtra(ParcelableKey.KEY_OWNER_MOBILE, mOwnerMobile);
                startActivityForResult(intent, GO_ADD_ALARM_PLAN);
            }
        });

        // The position indexes mAlarmPlanList directly, which is the list the adapter renders, so
        // the two stay in step. The cast assumes the entity implements Parcelable.
        mAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {

            @Override
            public void onItemClick(ViewHolder holder, int position) {
                Intent intent = new Intent(EZCameraAlarmPlanSettingActivity.this, EZCameraAlarmPlanAddActivity.class);
                intent.putExtra(DATA_ALARM_PLAN, (Parcelable) mAlarmPlanList.get(position));
                intent.putExtra("device_num", mDeviceNum);
                intent.putExtra(ParcelableKey.KEY_OWNER_MOBILE, mOwnerMobile);
                startActivityForResult(intent, GO_EDIT_ALARM_PLAN);
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This counts enabled plans from the currently loaded list. For example, enable
                // values "1", "0", "1" give a count of 2. TextUtils.equals is null-safe, so a plan
                // with a null flag is not counted.
                int count = 0;
                if (mAlarmPlanList != null) {
                    for (EZAlarmPlanEntity alarmPlanEntity : mAlarmPlanList) {
                        if (TextUtils.equals(alarmPlanEntity.getEnable(), "1")) {
                            count++;
                        }
                    }
                }
                // setResult is called before onBackPressed so the count is attached when the
                // activity finishes.
                Intent intent = new Intent();
                intent.putExtra("count", count);
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes refetch only on RESULT_OK. A cancelled add or edit leaves the list
        // untouched.
        switch (requestCode) {
            case GO_ADD_ALARM_PLAN:
                if (resultCode == RESULT_OK) {
                    getData();
                }
                break;

            case GO_EDIT_ALARM_PLAN:
                if (resultCode == RESULT_OK) {
                    getData();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key computes the same enabled-plan count as the toolbar back icon, so the
        // caller gets a count whichever way the user leaves.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int count = 0;
            if (mAlarmPlanList != null) {
                for (EZAlarmPlanEntity alarmPlanEntity : mAlarmPlanList) {
                    if (TextUtils.equals(alarmPlanEntity.getEnable(), "1")) {
                        count++;
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("count", count);
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
        // Every key, the back key included, is still passed to the superclass handler, and its
        // return value is what is reported.
        return super.onKeyDown(keyCode, event);
    }
}
