/*
 * Lists the devices returned by DeviceController.getMyLiving in a pull-to-refresh RecyclerView,
 * and reloads the list whenever something may have changed it. Every reload goes through getData.
 * Its callback either builds a fresh adapter through bindViewData or gives LoadView a no-data,
 * network-error or error view. Reloads come from the first load in onCreate, a local
 * gateway-change broadcast, a pull from the top, the LoadView retry button, and any RESULT_OK from
 * the device editor or the add-gateway screen. The receiver registered in onCreate is unregistered
 * in onDestroy.
 */
package cn.lanberen.living.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.utils.JsonUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.DeviceListAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备列表
 *
 */
public class DeviceListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DeviceListActivity.class.getSimpleName();

    @BindView(id = R.id.refresh_layout)
    private SwipyRefreshLayout mRefreshLayout;
    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;
    @BindView(id = R.id.load_view)
    private LoadView mLoadView;

    private DeviceController mDeviceController;
    /**
     * A new adapter is made on every successful load, and the item click listener reads rows from
     * whichever one is current.
     */
    private DeviceListAdapter mDeviceListAdapter;
    /**
     * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private BroadcastReceiver mGatewayBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // Registered before the first load, so a gateway change that arrives during that request
        // still triggers another reload.
        registerBroadcastReceiver();
        initAppBarLayout();
        initView();
        setEvents();
        getData();
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter("cn.lanberen.living.android.intent.DEFAULT_GATEWAY_CHANGE");
        mGatewayBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any change of default gateway refetches the whole list. It also rebuilds the
                // adapter, which reads the current device number again.
                getData();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mGatewayBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mGatewayBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so RESULT_OK from either the device editor (code 1) or
        // the add-gateway screen (code 2) reloads the list.
        if (RESULT_OK == resultCode) {
            getData();
        }
    }

    private void setEvents() {
        // 重新加载数据
        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getData();
            }
        });

        // 刷新控件
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top sends a request; a pull from the bottom starts no load.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getData();
                }
            }
        });
    }

    private void initView() {
        setTitle(R.string.my_device);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Created here because setEvents and getData, which run next in onCreate, both reach it
        // through getData.
        mDeviceController = new DeviceController();
        // The inherited mIvPersonCenter image gets an add icon; onClick sends its id to the
        // add-gateway screen.
        mIvPersonCenter.setImageResource(R.mipmap.icon_add_green);
    }

    private void getData() {
        // The spinner goes on here and off at the start of the callback, whatever the outcome.
        mRefreshLayout.setRefreshing(true);
        mDeviceController.getMyLiving(null, new FunctionCallback<AVBaseInfo<ArrayList<DeviceInfo>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<DeviceInfo>> baseInfo, AVException e) {
                mRefreshLayout.setRefreshing(false);
                // Outcomes in order: a successful non-empty result binds rows, and a successful
                // empty or null result shows a no-data view. A network failure shows a
                // NetworkErrorView. Anything else shows a toast and uses the returned message as
                // the no-data text.
                if (baseInfo != null && baseInfo.isSuccess()) {
                    List<DeviceInfo> list = baseInfo.getResult();
                    if (list != null && list.size() > 0) {
                        mLoadView.loadComplete(1, null);
                        bindViewData(list);
                    } else {
                        mLoadView.loadComplete(2, getNoDataView("暂无数据"), true);
                    }
                } else if (LeanCloudUtils.isNetworkError(e)) {
                    mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                } else {
                    String errMsg = LeanCloudUtils.showToast(getContext(), baseInfo, e);
                    mLoadView.loadComplete(2, getNoDataView(errMsg), true);
                }
            }
        });
    }

    private void bindViewData(List<DeviceInfo> list) {
        DeviceInfo deviceInfo = CommonUtils.getDeviceInfo();
        // When CommonUtils holds no current device, the adapter receives an empty string as the
        // device number.
        mDeviceListAdapter = new DeviceListAdapter(getContext(), list, deviceInfo == null ? "" : deviceInfo.getDeviceNum());
        mRecyclerView.setAdapter(mDeviceListAdapter);

        mDeviceListAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                Intent it = new Intent(DeviceListActivity.this, DeviceEditActivity.class);
                // The editor reads a DeviceEntity, made here from the row's fields; it returns to
                // onActivityResult under request code 1.
                it.putExtra("data", (Parcelable) JsonUtils.fromJson(JsonUtils.toJson(mDeviceListAdapter.getItem(position)), DeviceEntity.class));
                startActivityForResult(it, 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_person_center:
                goAddGateway();
                break;
        }
    }

    private void goAddGateway() {
        // Request code 2 comes back through onActivityResult, which reloads the list on RESULT_OK.
        Intent it = new Intent(this, AddGatewayActivity.class);
        startActivityForResult(it, 2);
    }

}
