/*
 * Opens for one device number taken from the "device_num" extra and closes at once if it is
 * missing or empty. getDeviceInfo returns that number to callers. Back pops the fragment back
 * stack before leaving, and any RESULT_OK from a started activity closes this screen.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.entities.GatewayEntity;

public class RelationLockActivity extends BaseActivity {


    private static final String TAG = RelationLockActivity.class.getSimpleName();
    private String mDeviceNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation_lock);
        initAppBarLayout();
        findView();
        initData();
        initView();
    }

    private void findView() {
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mDeviceNum = intent.getStringExtra("device_num");
        }
        LogUtils.d(TAG, "mDeviceInfo " + mDeviceNum);
        //被调起的无数据则直接返回
        if (TextUtils.isEmpty(mDeviceNum)) {
            // finish only schedules closing, so onCreate still goes on to initView with the empty
            // number.
            finish();
        }
    }

    private void initView() {

        LogUtils.d("xxx","isBluetoothDevice:"+mDeviceNum);
        if (GatewayEntity.isBluetoothDevice(mDeviceNum)) {
        }


    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // popBackStackImmediate returns false when nothing was popped, and only then does back
        // leave the activity.
        if (!fragmentManager.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    /**
     * 获取启动activity 时候的info
     *
     * @return
     */
    public String getDeviceInfo() {
        // Null if the intent carried no "device_num" extra.
        return mDeviceNum;
    }

    /**
     * 混合回调 分发下去
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            finish(); // 出现所有配置都成功情况下,回退掉配置界面
        }
    }
}
