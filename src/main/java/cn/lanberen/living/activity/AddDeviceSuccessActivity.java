/*
 * Shows the result after a device was added and, for cameras, lets the user place the new camera
 * in one of its gateway's areas. The add type from the intent picks the path. Type 1 hides the
 * area list and only offers to close, possibly after a baud rate prompt. Other types load the
 * gateway's areas that have no camera into a single-choice list. Choosing an area and confirming
 * sends the placement to the server. The overridden finish broadcasts a device list change and
 * returns OK whenever the screen closes itself.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.ToastUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.ChooseLocationAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.AreaController;
import cn.lanberen.living.databinding.ActivityAddDeviceSuccessBinding;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class AddDeviceSuccessActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener, View.OnClickListener {

    private ActivityAddDeviceSuccessBinding mBinding;
    private AreaController mController;
    private ChooseLocationAdapter mAdapter;

    private String mGateWayDeviceNum;
    private String mCameraDeviceNum;
    private String selectAreaId;
    private boolean isSuccessAdd = false;
    /**
     * Add type from the intent; 1 means a switch, and any other value, including a missing extra
     * read as 0, takes the camera path.
     */
    private int type;//添加类型，1 为开关

    /**
     * Starts the screen for a result, passing both device numbers and the add type under the
     * ParcelableKey keys that initView reads.
     */
    public static void startActivityForResult(Activity activity, String gateWayNum, String cameraNum, int type, int requestCode) {
        Intent intent = new Intent(activity, AddDeviceSuccessActivity.class);
        intent.putExtra(ParcelableKey.KEY_GATEWAY_DEVICE_NUM, gateWayNum);
        intent.putExtra(ParcelableKey.KEY_CAMERA_DEVICE_NUM, cameraNum);
        intent.putExtra(ParcelableKey.ADD_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_add_device_success);
        initAppBarLayout();
        initView();
    }


    private void initView() {

        mGateWayDeviceNum = getIntent().getStringExtra(ParcelableKey.KEY_GATEWAY_DEVICE_NUM);
        mCameraDeviceNum = getIntent().getStringExtra(ParcelableKey.KEY_CAMERA_DEVICE_NUM);
        type=getIntent().getIntExtra(ParcelableKey.ADD_TYPE,0);
        // For a switch, the load view is marked complete and the list, hints, buttons and refresh
        // layout are hidden, leaving only the second button, which closes the screen.
        if (type==1){
            //说明是开关
            mBinding.loadView.loadComplete(1, "");
            mBinding.areaRecyclerView.setVisibility(View.GONE);
            mBinding.tvHintTitle.setVisibility(View.GONE);
            mBinding.llyBtnBg.setVisibility(View.GONE);
            mBinding.viewLine1.setVisibility(View.GONE);
            mBinding.viewLine2.setVisibility(View.GONE);
            mBinding.refreshLayout.setVisibility(View.GONE);
            mBinding.btnAdd2.setVisibility(View.VISIBLE);
            mBinding.tvSuccess.setText("添加成功");
            // A known baud rate other than "9600" prompts the user to edit the device.
            if (mCurrentDeviceInfo.getBaud() != null && !mCurrentDeviceInfo.getBaud().equals("9600")){
                showRateDialog();
            }

        }
        setTitle("添加成功");
        // Without a gateway number nothing below runs: no controller or adapter is created and no
        // data is loaded.
        if (mGateWayDeviceNum == null || mGateWayDeviceNum.equals("")) {
            //没有网关编号
            setResult(RESULT_CANCELED);
            return;
        }
        mController = new AreaController();
        // The adapter starts empty and is filled by getData.
        mAdapter = new ChooseLocationAdapter(this, new ArrayList<AreaEntity>());
        mBinding.areaRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.areaRecyclerView.setAdapter(mAdapter);
        mAdapter.setOperationType(0);
        mBinding.refreshLayout.setOnRefreshListener(this);
        mBinding.loadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getData(mGateWayDeviceNum);
            }
        });
        // Switches still get the adapter and listeners but never fetch areas.
        if (type!=1){
            getData(mGateWayDeviceNum);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        getData(mGateWayDeviceNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                setCameraLocation();
                break;
            case R.id.btn_add2:
                finish();
                break;
        }
        // The base click handling runs after this switch, so it also receives the two buttons
        // handled here.
        super.onClick(v);
    }

    /**
     * 获得数据列表
     */
    private void getData(String deviceNum) {
        // Shows the loading state, then asks the server for the gateway's areas without a camera;
        // the callback always stops the refresh spinner first.
        mBinding.loadView.startLoading();
        mController.getNoCameraAreaList(deviceNum, new FunctionCallback<AVBaseInfo<ArrayList<AreaEntity>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<AreaEntity>> arrayListAVBaseInfo, AVException e) {
                mBinding.refreshLayout.setRefreshing(false);
                if (arrayListAVBaseInfo != null && arrayListAVBaseInfo.isSuccess()) {
                    mAdapter.clear();
                    mAdapter.addAll(arrayListAVBaseInfo.getResult());
                    // Position 0 holds the "no placement" entry, so real areas start at 1 and
                    // setCameraLocation treats 0 as no choice.
                    mAdapter.add(new AreaEntity("不选择摆放位置"), 0);
                    // A count of 1 means the server returned no areas, so an empty hint replaces
                    // the list.
                    if (mAdapter.getItemCount() <= 1) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.no_data_for_device, null);
                        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
                        tvHint.setText("您还没有未配置摄像头的区域哦！");
                        mBinding.loadView.loadComplete(2, view, true);
                    } else {
                        mBinding.loadView.loadComplete(1, "");
                    }
                } else if (LeanCloudUtils.isNetworkError(e)) {
                    mBinding.loadView.loadComplete(2, new NetworkErrorView(getContext(), mBinding.loadView), false);
                } else {
                    String message = LeanCloudUtils.getErrorMessage(getContext(), arrayListAVBaseInfo, e);
                    mBinding.loadView.loadComplete(2, getNoDataView(message), true);
                }
            }
        });
    }

    /**
     * 设置摄像头位置
     */
    private void setCameraLocation() {
        // With no adapter the position falls back to 0. Example: picking the third row gives 2, so
        // the area at index 2 is sent; 0, the placeholder, skips the server and closes after a
        // toast.
        int check = mAdapter == null ? 0 : mAdapter.getCheckePosition();
        if (check > 0) {
            showDialog(true);
            AreaEntity areaEntity = mAdapter.getData().get(check);
            selectAreaId = areaEntity.getAreaId();
            // An area without an id closes the progress dialog and returns without a toast,
            // leaving the screen open.
            if (areaEntity == null || areaEntity.getAreaId() == null || areaEntity.getAreaId().equals("")) {
                dismissDialog();
                return;
            }
            mController.setLivingCameraPlace(mGateWayDeviceNum, mCameraDeviceNum, areaEntity.getAreaId(), new FunctionCallback<AVBaseInfo<ArrayList<AreaEntity>>>() {
                @Override
                public void done(AVBaseInfo<ArrayList<AreaEntity>> arrayListAVBaseInfo, AVException e) {
                    dismissDialog();
                    // A successful placement shows the toast, notifies the home page and closes.
                    if (arrayListAVBaseInfo != null && arrayListAVBaseInfo.isSuccess()) {
                        ToastUtils.show(AddDeviceSuccessActivity.this, "摄像机摆放成功");
                        updateAreaInfo();
                        isSuccessAdd = true;
                        setResult(Activity.RESULT_OK);
                        finish();
                        return;
                    }
                    // A failure shows the server's or the network's message and keeps the screen
                    // open so the user can retry.
                    ToastUtils.show(AddDeviceSuccessActivity.this, LeanCloudUtils.getErrorMessage(getContext(), arrayListAVBaseInfo, e));
                    isSuccessAdd = false;
                }
            });
        } else {
            ToastUtils.show(this, "未选择摆放位置");
            finish();
        }
    }

    /**
     * 结束前通知设备列表改变并返回成功结果
     */
    @Override
    public void finish() {
        // Each call, from the success path, the switch button or the no-choice path, broadcasts
        // the list change and sets RESULT_OK, replacing any result set earlier.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("cn.lanberen.living.android.intent.DEVICE_LIST_CHANGE"));
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    private void updateAreaInfo() {
        /** 如果是默认网关，要通知主页面数据更新 */
        DeviceInfo deviceInfo = CommonUtils.getDeviceInfo();
        // Compares against the stored gateway's number, so only a placement on that gateway
        // triggers a home reload.
        if (deviceInfo != null && mGateWayDeviceNum.equals(CommonUtils.getDeviceInfo().getDeviceNum())) {
            LocalBroadcastManager.getInstance(AddDeviceSuccessActivity.this).sendBroadcast(new Intent("cn.lanberen.living.android.intent.HOME_CHANGE"));
        }
    }

    /**
     * 波特率更新提示框
     */
    private void showRateDialog() {
        final DefaultConfirmFragment fragment = new DefaultConfirmFragment();
        // The string resource is filled with the baud value and passed through Html.fromHtml, and
        // toString keeps only its plain text.
        String content = Html.fromHtml(getString(R.string.update_content, mCurrentDeviceInfo.getBaud())).toString();
        fragment.setText(getString(R.string.reminder), content, getString(R.string.cancel), getString(R.string.update_right));
        fragment.show(getSupportFragmentManager(), AddDeviceSuccessActivity.class.getSimpleName());
        // Confirm opens the device edit screen with the current device converted to a DeviceEntity
        // under "data", then closes this one.
        fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
            @Override
            public void onLeftClick() {
                fragment.dismissAllowingStateLoss();
            }

            @Override
            public void onRightClick() {
                fragment.dismissAllowingStateLoss();
                Intent intent = new Intent(AddDeviceSuccessActivity.this, DeviceEditActivity.class);
                intent.putExtra("data", changeToDeviceEntity());
                startActivity(intent);
                finish();
            }
        });
    }

    private DeviceEntity changeToDeviceEntity() {
        DeviceEntity entity = new DeviceEntity();
        // A null device info yields an empty entity.
        if (mCurrentDeviceInfo != null) {
            entity.setDeviceNum(mCurrentDeviceInfo.getDeviceNum());
            entity.setNickName(mCurrentDeviceInfo.getNickName());
            entity.setBaud(mCurrentDeviceInfo.getBaud());
            int i = 0;
            // The channel is stored as text; a value that does not parse as an int, such as "" or
            // null, leaves it 0, while "3" becomes 3.
            try {
                i = Integer.parseInt(mCurrentDeviceInfo.getChannel());
            }catch (Exception e){
                e.printStackTrace();
            }
            entity.setChannel(i);
            entity.setDeviceModel(mCurrentDeviceInfo.getDeviceModel());
            entity.setOwner(mCurrentDeviceInfo.getIsOwner());
            entity.setVersionName(mCurrentDeviceInfo.getVersionName());
        }
        return entity;
    }

}
