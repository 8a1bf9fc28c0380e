/*
 * Shows the cameras attached to one gateway and lets the user add a camera to it. The caller
 * passes the gateway's id and serial number, a device list whose first entry is the gateway, and a
 * list of unassigned cameras. initView drops that first entry and fills the adapter without a
 * fetch. Pull-to-refresh, the load view's reload, a local CAMERA_LOCATION_CHANGE broadcast and a
 * RESULT_OK from a launched screen all call getData, which refetches every group and keeps only
 * the group led by this gateway. The add icon opens a dialog that routes either to the QR scanner
 * or to AddDeviceSuccessActivity.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.MyCameraAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.NewDeviceController;
import cn.lanberen.living.databinding.ActivityMyCameraListBinding;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.living.fragment.SimpleEditTextFragment4;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCameraListActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Intent extra keys shared by startActivity and initView; both lists travel as Serializable
     * extras.
     */
    public static final String KEY_CAMERA_MODEL = "camera_model";
    public static final String KEY_UNKNOW_CAMERA = "unknow_camera";

    private ActivityMyCameraListBinding mBinding;
    private NewDeviceController mController;
    private MyCameraAdapter mAdapter;
    private List<DeviceEntity> mListData;
    private List<DeviceEntity> mListUnknowCamera;
    private String mGateWayDeviceNum;
    private String mGateWayId;
    /**
     * Refetches the "my" groups when a camera moves; it is registered in onCreate after initView
     * has created mController, and unregistered in onDestroy.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "cn.lanberen.living.android.intent.CAMERA_LOCATION_CHANGE")) {
                getData(mController.GET_TYPE_MY);
            }
        }
    };

    /**
     * Each list is cast to Serializable, so the caller must pass a Serializable implementation
     * such as ArrayList, or the cast throws ClassCastException; the "gateway_Num" and "gateway_Id"
     * keys must match the ones read in initView.
     */
    public static void startActivity(Context context, String gateWayId, String gateWayDeviceNum, List<DeviceEntity> cameraEntity, List<DeviceEntity> unKnowCamera) {
        Intent intent = new Intent(context, MyCameraListActivity.class);
        intent.putExtra(KEY_CAMERA_MODEL, (Serializable) cameraEntity);
        intent.putExtra(KEY_UNKNOW_CAMERA, (Serializable) unKnowCamera);
        intent.putExtra("gateway_Num", gateWayDeviceNum);
        intent.putExtra("gateway_Id", gateWayId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_my_camera_list);
        initAppBarLayout();
        initView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lanberen.living.android.intent.CAMERA_LOCATION_CHANGE");
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver, filter);
    }

    private void initView() {
        setTitle("摄像机");
        mIvPersonCenter.setImageResource(R.mipmap.icon_add_green);
        mIvPersonCenter.setVisibility(View.VISIBLE);
        mListData = new ArrayList<>();
        mController = new NewDeviceController();
        // Either extra may be absent, which leaves the field null; choiceDeviceTypeDialog
        // null-checks mListUnknowCamera for this reason.
        mListData = (List<DeviceEntity>) getIntent().getSerializableExtra(KEY_CAMERA_MODEL);
        mListUnknowCamera = (List<DeviceEntity>) getIntent().getSerializableExtra(KEY_UNKNOW_CAMERA);
        mGateWayDeviceNum = getIntent().getStringExtra("gateway_Num");
        mGateWayId = getIntent().getStringExtra("gateway_Id");
        // The first entry is the gateway itself, not a camera
        if (mListData != null && mListData.size() > 0) {
            mListData.remove(0);
        }
        // The adapter also receives the gateway serial number, and its rows are filled from
        // mListData once the gateway entry has been removed.
        mAdapter = new MyCameraAdapter(this, new ArrayList<DeviceEntity>(), mGateWayDeviceNum);
        mAdapter.replaceAll(mListData);
        mBinding.cameraRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Nested scrolling is switched off, so the list does not run its own nested scroll inside
        // the enclosing layout.
        mBinding.cameraRecyclerView.setNestedScrollingEnabled(false);
        mBinding.cameraRecyclerView.setAdapter(mAdapter);

        mBinding.refreshLayout.setOnRefreshListener(this);
        mBinding.loadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getData(mController.GET_TYPE_MY);
            }
        });
        // Marks loading as done with status 1, the same code getData uses on success, because the
        // rows already came from the intent.
        mBinding.loadView.loadComplete(1, "");
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        getData(mController.GET_TYPE_MY);
    }

    /**
     * Only the add icon is handled here, and every click still reaches BaseActivity.onClick after
     * the switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_person_center:
                choiceDeviceTypeDialog();
                break;
        }

        super.onClick(view);
    }

    /**
     * Starts the loading state, then asks the controller for all device groups of the given type;
     * the callback updates the views.
     */
    private void getData(int type) {
        mBinding.loadView.startLoading();
        mController.getMyLiving(type, new FunctionCallback<AVBaseInfo<List<List<DeviceEntity>>>>() {

            @Override
            public void done(AVBaseInfo<List<List<DeviceEntity>>> info, AVException e) {
                // The pull-to-refresh spinner is stopped first, so it ends whether the call
                // succeeds or fails.
                mBinding.refreshLayout.setRefreshing(false);
                if (info != null && info.isSuccess()) {
                    mBinding.loadView.loadComplete(1, "");
                    // An empty result list leaves the adapter rows and mListUnknowCamera as they
                    // were, with the load view already set to status 1.
                    if (info.getResult().size() != 0) {
                        // The last group is taken as the unassigned cameras, the same layout
                        // MyDeviceListActivity relies on when it splits off the final group.
                        mListUnknowCamera = info.getResult().get(info.getResult().size() - 1);
                        int refreshPosition = -1;
                        // Find the group whose first entry is this gateway
                        for (int i = 0; i < info.getResult().size(); i++) {
                            // A group matches when its first entry has this gateway's id and
                            // device kind 1003; the loop does not break, so if several groups
                            // match, the last one wins.
                            if (info.getResult().get(i) != null && info.getResult().get(i).size() > 0 && mGateWayId.equals(info.getResult().get(i).get(0).getId()) && 1003 == info.getResult().get(i).get(0).getDeviceKindNum()) {
                                refreshPosition = i;
                            }
                        }
                        if (refreshPosition != -1) {
                            // Removes the gateway entry so that only cameras reach the adapter, as
                            // initView does with the intent list.
                            info.getResult().get(refreshPosition).remove(0);
                            mAdapter.replaceAll(info.getResult().get(refreshPosition));
                        } else {
                            // If no group belongs to this gateway, the list is emptied, and the
                            // check below then shows the "no camera" hint.
                            mAdapter.clear();
                        }

                        // An empty list swaps in an inflated hint view with status 2 in place of
                        // the success status set above.
                        if (mAdapter.getItemCount() == 0) {
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.no_data_for_device, null);
                            ((TextView) view.findViewById(R.id.tv_hint)).setText("您还没有摄像机设备哦");
                            mBinding.loadView.loadComplete(2, view, true);
                        }
                    }
                } else {
                    // A network failure gets a NetworkErrorView, and any other failure gets a
                    // no-data view with the message built from info and e.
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

    /**
     * The first list holds two fixed camera-type labels and the second holds the nicknames of the
     * unassigned cameras in list order, so a click index maps straight back into either source.
     */
    private void choiceDeviceTypeDialog() {
        List<String> list = new ArrayList<>();
        list.add("萤石摄像机");
        list.add("乐橙摄像机");
        List<String> list2 = new ArrayList<>();
        if (mListUnknowCamera != null && mListUnknowCamera.size() > 0) {
            for (DeviceEntity entity1 : mListUnknowCamera) {
                list2.add(entity1.getNickName());
            }
        }
        // getData may reassign mListUnknowCamera while the dialog is open, so this local keeps the
        // list the nicknames were built from.
        final List<DeviceEntity> unknowCameras = mListUnknowCamera;
        SimpleEditTextFragment4 dialog;
        dialog = SimpleEditTextFragment4.getInstance(list, list2, -1);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(getSupportFragmentManager(), "choiceCameraDialog");
        dialog.setOnClickListener(new SimpleEditTextFragment4.OnClickListener() {

            @Override
            public void onConfirmClick(int check) {
                dialog.dismissAllowingStateLoss();
                CameraEntity cameraEntity = new CameraEntity();
                // Requires a logged-in AVUser, because the phone number is read from
                // getCurrentUser() without a null check.
                cameraEntity.setMobilePhoneNumber(AVUser.getCurrentUser().getMobilePhoneNumber());
                cameraEntity.setGatewaySerialNumber(mGateWayDeviceNum);
                cameraEntity.setGatewayId(mGateWayId);
                // Index 0, the first label, maps to camera type 4002, and any other index maps to
                // 4004.
                if (check == 0) {
                    cameraEntity.setCameraType(4002);
                } else {
                    cameraEntity.setCameraType(4004);
                }

                // Request code 104 matches MyDeviceListActivity.REQUEST_ADD_CAMERA; the result is
                // handled in onActivityResult by result code only.
                MyQRCodeScannerActivity.startActivityForResult(MyCameraListActivity.this, cameraEntity, 104);
            }

            @Override
            public void onConfirmClick2(int check) {
                dialog.dismissAllowingStateLoss();
                // check indexes the list captured when the dialog was built, which list2 mirrors.
                String cameraDeviceNum = unknowCameras.get(check).getDeviceNum();
                AddDeviceSuccessActivity.startActivityForResult(MyCameraListActivity.this, mGateWayDeviceNum, cameraDeviceNum, 0, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode, so any child screen that returns RESULT_OK
        // triggers a refetch of the "my" groups.
        switch (resultCode) {
            case Activity.RESULT_OK:
                getData(mController.GET_TYPE_MY);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so that the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
    }
}
