/*
 * Shows a fingerprint lock page for the current gateway. A long press on the center logo sends the
 * lock's stored command code to the gateway through AreaController.pushControlCommand. The
 * settings icon opens FingerLockSettingActivity with the lock's baud and command. The device entry
 * is read from CacheManager in findView and read again when settings return RESULT_OK, so each
 * long press sends whatever command the cache held last.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.cache.CacheManager;
import cn.lanberen.living.controller.AreaController;
import cn.lanberen.living.entities.DeviceInfo;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

/**
 * 功能：指纹锁首页
 */

public class FingerLockHomeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private ImageView mIvSetting;
    private ImageView mIvFingerLogo;
    private DeviceInfo mCurrenDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_lock_home);
        // findView must run first because setEvent attaches listeners to the views it looks up.
        findView();
        setEvent();
    }

    private void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvSetting = (ImageView) findViewById(R.id.iv_setting);
        mIvFingerLogo = (ImageView) findViewById(R.id.iv_center_logo);
        // The lock's data comes from the cache, keyed by the current gateway's number. With no
        // current gateway or no cached entry the page finishes.
        mCurrenDevice = mCurrentDeviceInfo == null ? null : CacheManager.getInstance().getDeviceInfo(mCurrentDeviceInfo.getDeviceNum());
        if (mCurrenDevice == null) {
            showToast("请先添加智能网关");
            finish();
        }
    }

    private void setEvent() {
        mIvBack.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        mIvFingerLogo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The command is read at press time, so a value refreshed in onActivityResult is
                // used by the next press.
                if (!TextUtils.isEmpty(mCurrenDevice.getCommandCode())) {
                    pushMusicCommand(mCurrenDevice.getCommandCode());
                } else {
                    showToast("开锁指令为空");
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private void pushMusicCommand(String value) {
        AreaController controller = new AreaController();
        // The command is addressed by the current gateway's number, not by a field of the lock
        // entry.
        controller.pushControlCommand(mCurrentDeviceInfo.getDeviceNum(), value, new FunctionCallback<AVBaseInfo<Object>>() {

            @Override
            public void done(AVBaseInfo<Object> result, AVException e) {
                dismissDialog();
                if (result != null && result.isSuccess()) {
                    showToast("开锁指令下发成功");
                } else {
                    LeanCloudUtils.showToast(getContext(), result, e);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_setting:
                // Request code 1; only the result code is checked when the activity returns.
                FingerLockSettingActivity.startActivityForResult(this, mCurrenDevice.getBaud(), mCurrenDevice.getCommand(), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Reloads the cached entry so later presses and settings use the values saved there.
            mCurrenDevice = CacheManager.getInstance().getDeviceInfo(mCurrentDeviceInfo.getDeviceNum());
        }
    }
}
