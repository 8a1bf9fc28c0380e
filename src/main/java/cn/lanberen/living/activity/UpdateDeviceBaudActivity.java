/*
 * Lets the user pick an RS485 baud rate for a gateway and push it as a command. initView fills a
 * single-choice list with fixed rates and preselects the one passed in through
 * startActivityForResult, and tapping a row updates checkId. Save sends the chosen rate to the
 * deviceNum from the intent through AVLockCommandController. On success it returns the rate as
 * KEY_BAUD, sends a home-change broadcast and finishes.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.ChooseLocationAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.AVLockCommandController;
import cn.lanberen.living.controller.PushCommandListener;
import cn.lanberen.living.databinding.ActivityDeviceBaudBinding;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.LockCommandEntity;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateDeviceBaudActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener, View.OnClickListener {

    private ChooseLocationAdapter mAdapter;
    /**
     * The chosen rate in string form; it starts as the intent's KEY_DEVICE_ID, so saving without a
     * tap resends the rate that was passed in.
     */
    private String checkId;
    private ActivityDeviceBaudBinding mBinding;

    /**
     * checkAreaId preselects the matching rate in the list; the rate goes to the gateway deviceNum.
     */
    public static void startActivityForResult(Activity context, String checkAreaId, String deviceNum, int requestCode) {
        Intent intent = new Intent(context, UpdateDeviceBaudActivity.class);
        intent.putExtra(ParcelableKey.KEY_DEVICE_ID, checkAreaId);
        intent.putExtra(ParcelableKey.KEY_DEVICE_NUM, deviceNum);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_device_baud);
        initAppBarLayout();
        initView();
    }

    private void initView() {
        checkId = getIntent().getStringExtra(ParcelableKey.KEY_DEVICE_ID);
        setTitle("RS485波特率修改");
        mTextView1.setVisibility(View.VISIBLE);
        mTextView1.setText("保存");


        mAdapter = new ChooseLocationAdapter(this, new ArrayList<AreaEntity>());
        mBinding.cameraRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.cameraRecyclerView.setNestedScrollingEnabled(false);
        mBinding.cameraRecyclerView.setAdapter(mAdapter);
        mAdapter.setOperationType(1);
        mAdapter.setOnCameraItemClickListener(new ChooseLocationAdapter.OnCameraItemClickListener() {
            @Override
            public void onCameraSelect(int position) {
                // Updates the checked row and the rate to save together.
                mAdapter.setCheckePosition(position);
                checkId = mAdapter.getItem(position).getAreaId();
            }
        });
        // Pull-to-refresh is switched off; onRefresh would only rebuild the same fixed list.
        mBinding.refreshLayout.setEnabled(false);
        mBinding.refreshLayout.setOnRefreshListener(UpdateDeviceBaudActivity.this);

        getData();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_view1://保存
                changeBaud();
                break;
        }
        super.onClick(view);
    }

    private void getData() {

        List<AreaEntity> data = new ArrayList<>();
        // Rates double from 600: i from 0 to 4 gives 600, 1200, 2400, 4800 and 9600, and each
        // value is used as both id and label.
        for (int i = 0; i < 5; i++) {
            AreaEntity item = new AreaEntity();
            int vaule = (int) (600 * Math.pow(2, i));
            item.setAreaId(String.valueOf(vaule));
            item.setAreaName(String.valueOf(vaule));
            data.add(item);
        }
        mAdapter.clear();
        mAdapter.addAll(data);
        // Preselection runs after the list is filled, because it searches the adapter's data.
        setCheckId();
    }


    private void changeBaud() {

        // Nothing is sent until a rate is chosen, either passed in or tapped.
        if (checkId == null || "".equals(checkId)) {
            showToast("请选择波特率");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("ctlType", 9);
        // The device number is read from the intent at save time rather than kept in a field.
        params.put("deviceNum", getIntent().getStringExtra(ParcelableKey.KEY_DEVICE_NUM));
        HashMap<String, Object> ctlData = new HashMap<>();
        // The rate is sent as a string, for example "9600".
        ctlData.put("baud", checkId+"");
        params.put("ctlData", ctlData);
        showDialog();
        AVLockCommandController.getInstance().pushCommand(params, new PushCommandListener() {
            @Override
            public void onComplete(LockCommandEntity lockEntity) {
                // The dialog closes on every result, before success is checked.
                dismissDialog();
                AVBaseInfo avBaseInfo = lockEntity.getAVBaseInfo();
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {//如果推送成功,则返回修改界面存储数据
                    Intent intent = new Intent();
                    intent.putExtra(ParcelableKey.KEY_BAUD, checkId);
                    // Besides returning the rate to the caller, a local broadcast tells home
                    // listeners that the device changed.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("cn.lanberen.living.android.intent.HOME_CHANGE"));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    LeanCloudUtils.showToast(getContext(), avBaseInfo, lockEntity.getAVBException());
                }
            }
        });

    }

    private void setCheckId() {
        // If checkId matches no rate, for example "115200", no row is checked, and save still
        // sends that value.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (mAdapter.getData().get(i).getAreaId().equals(checkId)) {//寻找已有的列表，如果本区有对象则选中
                mAdapter.setCheckePosition(i);
                break;
            }
        }
    }
}
