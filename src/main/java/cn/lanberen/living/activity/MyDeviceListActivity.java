/*
 * Lists the user's devices grouped per gateway, plus unassigned devices, with one tab for the
 * user's own devices and one for shared devices. getData fetches the groups through
 * NewDeviceController. When more than one group arrives, the last one becomes the unknown-device
 * list and the rest feed MyDeviceInfoAdapter. Refetches come from pull-to-refresh, reload, tab
 * clicks, RESULT_OK results and two observed content URIs. The DEVICE_LIST_CHANGE broadcast and
 * observer changes that arrive while paused only set mIsUpdateData, which onResume reads. Whether
 * tvMyDevice is selected decides which type each refetch requests.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.MyDeviceInfoAdapter;
import cn.lanberen.living.adapter.UnknowDeviceAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.cache.CacheManager;
import cn.lanberen.living.controller.NewDeviceController;
import cn.lanberen.living.databinding.ActivityMyDeviceListBinding;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.living.entities.GatewayEntity;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class MyDeviceListActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {
    /**
     * Local broadcast action that marks the list as stale; the receiver below only sets
     * mIsUpdateData.
     */
    public static final String ACTION_UPDATE = "cn.lanberen.living.android.intent.DEVICE_LIST_CHANGE";
    private String TAG = MyDeviceListActivity.class.getSimpleName();
    /**
     * Same value that MyCameraListActivity passes when it starts the QR scanner.
     */
    public static final int REQUEST_ADD_CAMERA=104;
    private MyDeviceInfoAdapter mAdapter;
    private UnknowDeviceAdapter mUnknowAdapter;
    private ActivityMyDeviceListBinding mBinding;
    private NewDeviceController mController;
    /**
     * Mirrors the selected tab and is pushed into the adapter after every successful load.
     */
    private boolean isCheckMyDevice = true;
    private ContentObserver mContentObserver;
    /**
     * Pending-refresh flag: it is set by the broadcast, by observer changes while paused and by
     * onActivityResult, read in onResume and cleared in onPause.
     */
    private boolean mIsUpdateData = false;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mIsUpdateData = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_my_device_list);
        initView();
        setEvent();

        // The first fetch asks for "my" devices, matching the tab selected in initView, which must
        // run first because it creates mController.
        getData(mController.GET_TYPE_MY);

        // The Handler is created on the main thread in onCreate, so onChange runs on the main
        // thread, where it touches the views and starts fetches.
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                LogUtils.d(TAG, "onChange" + uri);
                if (isPause()) {
                    mIsUpdateData = true;
                } else {
                    if (mBinding.tvMyDevice.isSelected()) {
                        getData(mController.GET_TYPE_MY);
                    } else {
                        getData(mController.GET_TYPE_SHARE);
                    }
                }
            }
        };
        // notifyForDescendants is true, so changes to URIs beneath either base URI also reach the
        // observer.
        getContentResolver().registerContentObserver(CacheManager.MY_DEVICE_CHANGE, true, mContentObserver);
        getContentResolver().registerContentObserver(CacheManager.CACHE_CHANGE, true, mContentObserver);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is not cleared here; onPause clears it, so only changes flagged after the last
        // pause cause a fetch on resume.
        if (mIsUpdateData) {
            if (mBinding.tvMyDevice.isSelected()) {
                getData(mController.GET_TYPE_MY);
            } else {
                getData(mController.GET_TYPE_SHARE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag on pause drops a flag set while the screen was resumed, for example by
        // the broadcast.
        mIsUpdateData = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(mContentObserver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
    }

    private void initView() {
        mController = new NewDeviceController();
        mAdapter = new MyDeviceInfoAdapter(getContext(), new ArrayList<List<DeviceEntity>>());
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBinding.recyclerView.setNestedScrollingEnabled(false);
        mBinding.recyclerView.setAdapter(mAdapter);
        mUnknowAdapter = new UnknowDeviceAdapter(getContext(), new ArrayList<DeviceEntity>());
        mBinding.recyclerViewUnknowDevice.setLayoutManager(new LinearLayoutManager(this));
        mBinding.recyclerViewUnknowDevice.setNestedScrollingEnabled(false);
        mBinding.recyclerViewUnknowDevice.setAdapter(mUnknowAdapter);
        // Preselects the "my" tab, which the initial fetch and every later tab-dependent choice
        // read.
        mBinding.tvMyDevice.setSelected(true);
        mBinding.refreshLayout.setOnRefreshListener(this);
    }

    private void setEvent() {
        mBinding.loadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                if (mBinding.tvMyDevice.isSelected()) {
                    getData(mController.GET_TYPE_MY);
                } else {
                    getData(mController.GET_TYPE_SHARE);
                }
            }
        });
    }

    /**
     * Starts loading, fetches groups of the given type, then splits them between the gateway
     * adapter and the unknown-device adapter.
     */
    private void getData(int type) {
        mBinding.loadView.startLoading();
        mController.getMyLiving(type, new FunctionCallback<AVBaseInfo<List<List<DeviceEntity>>>>() {
            @Override
            public void done(AVBaseInfo<List<List<DeviceEntity>>> info, AVException e) {
                mBinding.refreshLayout.setRefreshing(false);
                if (info != null && info.isSuccess()) {
                    mBinding.loadView.loadComplete(1, "");
                    if (info.getResult().size() != 0) {
                        // The last group holds the unknown devices
                        List<DeviceEntity> mList = null;
                        // With one group, that group is treated as unknown devices and the gateway
                        // list is emptied. For example, [[g1,c1],[u1]] gives gateways [[g1,c1]]
                        // and unknown [u1], while [[u1]] gives no gateways and unknown [u1].
                        if (info.getResult().size() == 1) {
                            mList=info.getResult().get(0);
                            mAdapter.clear();
                        } else {
                            mList = info.getResult().get(info.getResult().size() - 1);
                            // The last group is removed from the result list itself before
                            // replaceAll, so the gateway adapter never renders the unknown group.
                            info.getResult().remove(info.getResult().size() - 1);
                            mAdapter.replaceAll(info.getResult());
                        }
                        // A null group hides the header and divider and clears the previous unknown
                        // rows.
                        if (mList==null) {
                            mBinding.tvUnknowDevice.setVisibility(View.GONE);
                            mBinding.viewLine.setVisibility(View.GONE);
                            mUnknowAdapter.clear();
                        } else {
                            // An empty unknown group hides the header and divider but is still
                            // passed to replaceAll, which empties the old rows.
                            if (mList.size() <= 0) {
                                mBinding.viewLine.setVisibility(View.GONE);
                                mBinding.tvUnknowDevice.setVisibility(View.GONE);
                            } else {
                                mBinding.tvUnknowDevice.setVisibility(View.VISIBLE);
                                mBinding.viewLine.setVisibility(View.VISIBLE);
                            }
                            mUnknowAdapter.replaceAll(mList);

                        }
                    } else {
                        // An empty result hides the unknown section and empties both adapters.
                        mBinding.viewLine.setVisibility(View.GONE);
                        mBinding.tvUnknowDevice.setVisibility(View.GONE);
                        mUnknowAdapter.clear();
                        mAdapter.clear();
                    }
                    mAdapter.setCheckMyDevice(isCheckMyDevice);
                    // The gateway adapter receives the unknown adapter's current data after each
                    // successful load, including after it is cleared.
                    mAdapter.setmList2(mUnknowAdapter.getData());
                    // Only when both lists are empty does the hint replace the content, and its
                    // text depends on the selected tab.
                    if (mAdapter.getItemCount() == 0 && mUnknowAdapter.getItemCount() == 0) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.no_data_for_device, null);
                        TextView hint = (TextView) view.findViewById(R.id.tv_hint);
                        if (mBinding.tvMyDevice.isSelected()) {
                            hint.setText("您还没有添加过任何设备哦！");
                        } else {
                            hint.setText("您还没有分享设备哦！");
                        }
                        mBinding.loadView.loadComplete(2, view, true);
                    }
                } else {
                    if (LeanCloudUtils.isNetworkError(e)) {
                        mBinding.loadView.loadComplete(2, new NetworkErrorView(getContext(), mBinding.loadView), false);
                    } else {
                        String error = LeanCloudUtils.getErrorMessage(getContext(), info, e);
                        mBinding.loadView.loadComplete(2, getNoDataView(error), true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Looks up the clicked item's GatewayEntity in the adapter's map by view tag before
        // BaseActivity handles the click, so views that are not in the map give null.
        GatewayEntity gatewayEntity=(GatewayEntity) mAdapter.getDataMap().get(view.getTag());

        super.onClick(view);

        switch (view.getId()) {
            case R.id.iv_add:
                // Opens AddGatewayActivity when CommonUtils.getDeviceInfo() returns null, and
                // AddDeviceActivity otherwise.
                if (CommonUtils.getDeviceInfo() == null) {
                    startActivity(new Intent(getContext(), AddGatewayActivity.class));
                } else {
                    startActivity(new Intent(getContext(), AddDeviceActivity.class));
                }
                break;

            case R.id.ll_gateway:
            case R.id.ll_camera:
                // && binds tighter than ||, so the method returns for any camera entity or
                // whenever the share tab is not selected; NoDeviceToBuyActivity opens only on the
                // share tab for a null or non-camera entity.
                if (gatewayEntity != null && gatewayEntity.isCamera() || !mBinding.tvShareDevice.isSelected()) {
                    return;
                }
                NoDeviceToBuyActivity.startActivity(MyDeviceListActivity.this,"摄像机");
                break;
            case R.id.tv_my_device:
                // Tab switches are ignored while getLoadStatus() returns 3; otherwise the
                // selection, isCheckMyDevice and the fetch type change together.
                if (mBinding.loadView.getLoadStatus() != 3) {
                    mBinding.tvMyDevice.setSelected(true);
                    mBinding.tvShareDevice.setSelected(false);
                    isCheckMyDevice = true;
                    getData(mController.GET_TYPE_MY);
                }
                break;
            case R.id.tv_share_device:
                if (mBinding.loadView.getLoadStatus() != 3) {
                    isCheckMyDevice = false;
                    mBinding.tvMyDevice.setSelected(false);
                    mBinding.tvShareDevice.setSelected(true);
                    getData(mController.GET_TYPE_SHARE);
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                LogUtils.d(TAG, "onClick" + view.getTag());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keyed on resultCode only. Because onActivityResult runs before onResume, setting the
        // flag here also makes onResume issue a second fetch of the same type.
        switch (resultCode) {
            case Activity.RESULT_OK:
                mIsUpdateData = true;
                if (mBinding.tvMyDevice.isSelected()) {
                    getData(mController.GET_TYPE_MY);
                } else {
                    getData(mController.GET_TYPE_SHARE);
                }
                break;
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        // The refresh type follows the selected tab, as in reload and onResume.
        if (mBinding.tvMyDevice.isSelected()) {
            getData(mController.GET_TYPE_MY);
        } else {
            getData(mController.GET_TYPE_SHARE);
        }
    }
}
