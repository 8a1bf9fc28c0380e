/*
 * Lets the user choose an area for a camera under a gateway, in one of two modes set by addType.
 * With addType 1 it loads nothing itself: it disables refresh, ends the loading state and launches
 * AddDeviceSuccessActivity. In any other mode it fetches the gateway's areas that have no camera,
 * highlights the one matching checkAreaId, and on a tap asks AreaController to place the camera
 * there. A successful placement returns the area id and name with RESULT_OK and closes the screen.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.utils.ToastUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.ChooseLocationAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.AreaController;
import cn.lanberen.living.databinding.ActivityMyCameraListBinding;
import cn.lanberen.living.entities.AreaEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择摄像机摆放位置
 *
 */
public class ChooseDeviceLocationActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener, View.OnClickListener {

    private ActivityMyCameraListBinding mBinding;
    private ChooseLocationAdapter mAdapter;
    private List<AreaEntity> mListData;
    private AreaController mController;
    /**
     * 网关编码
     */
    private String mGateWayDeviceNum;
    private String checkAreaId;
    /**
     * 摄像机编码
     */
    private String mCameraDeviceNum;
    // addtype = 1 的时候是添加设备的时候选择设备位置
    private int addType;

    /**
     * checkAreaId marks the area to highlight; addType 1 switches to the add-device flow, and any
     * other value means placing an existing camera.
     */
    public static void startActivity(Activity context,String gateWayDeviceNum,String cameraDeviceNum,String checkAreaId,int addType, int requestCode) {
        Intent intent = new Intent(context, ChooseDeviceLocationActivity.class);
        intent.putExtra(ParcelableKey.KEY_GATEWAY_DEVICE_NUM, gateWayDeviceNum);
        intent.putExtra(ParcelableKey.KEY_CAMERA_DEVICE_NUM, cameraDeviceNum);
        intent.putExtra(ParcelableKey.ADD_TYPE, addType);
        intent.putExtra(ParcelableKey.AREA_ID, checkAreaId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_my_camera_list);
        initAppBarLayout();
        initView();
    }

    private void initView() {
        mGateWayDeviceNum = getIntent().getStringExtra(ParcelableKey.KEY_GATEWAY_DEVICE_NUM);
        mCameraDeviceNum  = getIntent().getStringExtra(ParcelableKey.KEY_CAMERA_DEVICE_NUM);
        checkAreaId = getIntent().getStringExtra(ParcelableKey.AREA_ID);

        // A missing extra reads as 0, which takes the placement path.
        addType = getIntent().getIntExtra(ParcelableKey.ADD_TYPE,0);
        if (addType == 1){
            setTitle("选择区域");
        } else {
            // In placement mode an empty or null gateway number returns before the controller,
            // adapter and listeners are set up, so no list is ever loaded.
            if (mGateWayDeviceNum == null || mGateWayDeviceNum.equals("")){
                return;
            }
            setTitle("选择摆放位置");
        }

        mController = new AreaController();

        mAdapter = new ChooseLocationAdapter(this, new ArrayList<>());
        mBinding.cameraRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.cameraRecyclerView.setNestedScrollingEnabled(false);
        mBinding.cameraRecyclerView.setAdapter(mAdapter);
        mAdapter.setOperationType(1);
        mAdapter.setOnCameraItemClickListener(new ChooseLocationAdapter.OnCameraItemClickListener() {
            @Override
            public void onCameraSelect(int position) {
                // The tapped row's id and name both go on; the name is used only in the returned
                // result.
                setCameraLocation(mAdapter.getItem(position).getAreaId(),mAdapter.getItem(position).getAreaName());
            }
        });
        // The activity itself handles pull-to-refresh through onRefresh, which simply fetches
        // again.
        mBinding.refreshLayout.setOnRefreshListener(this);
        mBinding.loadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getData(mGateWayDeviceNum);
            }
        });
        getData(mGateWayDeviceNum);
    }

    @Override public void onRefresh(SwipyRefreshLayoutDirection direction) {
        getData(mGateWayDeviceNum);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        super.onClick(v);
    }

    private void getData(String gatewayId) {
        // Every fetch, including retries and refreshes, starts by showing the loading state.
        mBinding.loadView.startLoading();
        // In add mode no area list is requested: refresh is turned off so it cannot run this
        // again, and the next activity is launched with the gateway number, an empty string, 1,
        // and request code 1.
        if (addType == 1){

            mBinding.refreshLayout.setRefreshing(false);
            mBinding.refreshLayout.setEnabled(false);
            mBinding.loadView.loadComplete(1, "");
            AddDeviceSuccessActivity.startActivityForResult(this,mGateWayDeviceNum,"",1,1);

        } else{
            mController.getNoCameraAreaList(gatewayId, new FunctionCallback<AVBaseInfo<ArrayList<AreaEntity>>>() {
                @Override
                public void done(AVBaseInfo<ArrayList<AreaEntity>> info, AVException e) {
                    mBinding.refreshLayout.setRefreshing(false);

                    if (info != null && info.isSuccess()) {
                        // Clearing first makes each response replace the list rather than add to
                        // it.
                        mAdapter.clear();
                        mAdapter.addAll(info.getResult());

                        // Stays -1 when no area id equals checkAreaId, including when checkAreaId
                        // is null. With several matches the last one wins; e.g. ids [a, b, c] and
                        // checkAreaId b give 1.
                        int checkePosition = -1;

                        for (int i = 0; i < mAdapter.getData().size(); i++) {

                            if (mAdapter.getData().get(i).getAreaId().equals(checkAreaId)){
                                checkePosition = i;

                            }
                        }
                        mAdapter.setCheckePosition(checkePosition);

                        // An empty result shows an inflated hint view instead of the list.
                        if (mAdapter.getItemCount() == 0) {
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.no_data_for_device, null);
                            TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
                            tvHint.setText("您还没有未配置摄像头的区域哦！");
                            mBinding.loadView.loadComplete(2, view,true);
                        } else {
                            mBinding.loadView.loadComplete(1, "");
                        }
                    } else {
                        if (LeanCloudUtils.isNetworkError(e)) {
                            mBinding.loadView.loadComplete(2,
                                    new NetworkErrorView(getContext(), mBinding.loadView), false);
                        } else {
                            // A non-network failure gets its text from getErrorMessage, and that
                            // text is shown in the no-data view rather than as a toast.
                            String message = LeanCloudUtils.getErrorMessage(getContext(), info, e);
                            mBinding.loadView.loadComplete(2, getNoDataView(message), true);
                        }
                    }
                }
            });
        }


    }


    private void setCameraLocation(String areaId,String areaName){

        // A null or empty area id is ignored before the progress dialog is shown.
        if (areaId == null || "".equals(areaId)){
            return;
        }

        showDialog(true);
        // Only placement mode sends the placement request to the server.
        if (addType != 1){

            mController.setLivingCameraPlace(mGateWayDeviceNum, mCameraDeviceNum,areaId, new FunctionCallback<AVBaseInfo<ArrayList<AreaEntity>>>() {
                @Override
                public void done(AVBaseInfo<ArrayList<AreaEntity>> arrayListAVBaseInfo, AVException e) {

                    dismissDialog();
                    // With a response object, its own success flag decides. Without one, the
                    // message comes from LeanCloudUtils using the exception.
                    if (arrayListAVBaseInfo != null){
                        if (arrayListAVBaseInfo.isSuccess()){
                            ToastUtils.show(ChooseDeviceLocationActivity.this, "摄像机摆放成功");
                            Intent intent =new Intent();
                            // The caller receives the chosen area's id and name, so it can show
                            // the new location without fetching it again.
                            intent.putExtra(ParcelableKey.AREA_ID, areaId);
                            intent.putExtra(ParcelableKey.AREA_NAME, areaName);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtils.show(ChooseDeviceLocationActivity.this, arrayListAVBaseInfo.getErrorMessage());
                        }
                    } else {
                        ToastUtils.show(ChooseDeviceLocationActivity.this,
                                LeanCloudUtils.getErrorMessage(getContext(), arrayListAVBaseInfo, e));
                    }


                }
            });
        }


    }

}
