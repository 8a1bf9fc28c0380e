/*
 * Shows and edits one gateway, received as the parcelable extra "data": nickname, channel, model,
 * number, firmware version and baud. Owners can save the name, open the rename screen and change
 * the channel, which is sent as a pushed command. Wi-Fi info, baud, firmware and delete are open
 * to every user. The rename and baud screens both report back through onActivityResult, and their
 * results are told apart by extras. A successful save or delete sends a local HOME_CHANGE
 * broadcast. onBackPressed always sets RESULT_OK for the caller.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.fragment.DefaultInputDialogFragment;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.AVLockCommandController;
import cn.lanberen.living.controller.FirmwareVersionController;
import cn.lanberen.living.controller.GatewayController;
import cn.lanberen.living.controller.PushCommandListener;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.living.entities.FirmwareVersionEntity;
import cn.lanberen.living.entities.LockCommandEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

public class DeviceEditActivity extends BaseActivity implements View.OnClickListener {

    @BindView(id = R.id.et_name)
    private TextView mEtName;

    @BindView(id = R.id.tv_device_channel)
    private TextView mTvDeviceChannel;
    @BindView(id = R.id.tv_device_model)
    private TextView mTvDeviceModel;
    @BindView(id = R.id.tv_device_num)
    private TextView mTvDeviceNum;


    @BindView(id = R.id.tv_version_name)
    private TextView mTvVesrionName;

    @BindView(id = R.id.tv_baud_rate)
    private TextView mTvBaud;

    @BindView(id = R.id.btn_save)
    private Button mBtnSave;

    @BindView(id = R.id.ll_device_name)
    private LinearLayout mLayoutDeviceName;

    @BindView(id = R.id.rly_device_baud)
    private RelativeLayout mRlyDeviceBaud;

    @BindView(id = R.id.tv_icon_update)
    private TextView mTvIconUpdate;

    /**
     * The gateway being edited. Channel changes and rename results update it in place, so later
     * actions use the new values.
     */
    private DeviceEntity mDeviceInfo;
    private String mDeviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_edit);
        initAppBarLayout();
        initView();
    }

    private void initView() {
        // If the "data" extra is absent, no field is filled and no firmware check is made.
        mDeviceInfo = getIntent().getParcelableExtra("data");
        if (mDeviceInfo != null) {
            setTitle(R.string.gateway_info);
            // The base class's mTextView1 serves as the delete action; its id, text_view1, routes
            // to cameraDelete in onClick.
            mTextView1.setText(R.string.delete);
            mTextView1.setTextColor(getResources().getColor(R.color.red_e94f4f));
            mEtName.setText(mDeviceInfo.getNickName());
            mTvDeviceChannel.setText(String.valueOf(mDeviceInfo.getChannel()));
            mTvDeviceModel.setText(mDeviceInfo.getDeviceModel());
            mTvDeviceNum.setText(mDeviceInfo.getDeviceNum());
            mTvVesrionName.setText(mDeviceInfo.getVersionName() == null ? "" : mDeviceInfo.getVersionName());
            // Only the owner sees the save button.
            mBtnSave.setVisibility(mDeviceInfo.isOwner() ? View.VISIBLE : View.GONE);
            mTvBaud.setText(mDeviceInfo.getBaud() == null ? "" : mDeviceInfo.getBaud());
            // The firmware check starts as soon as the screen opens; its result can only reveal
            // the update icon.
            checkUpdateInfo(mDeviceInfo.getDeviceNum());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_save:
                String name = mEtName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast(R.string.nickname_cannot_be_empty);
                    return;
                }
                // Saves the typed name together with the current channel. An empty name is
                // rejected before any request is sent.
                new GatewayController().setLivingNickName(mDeviceInfo.getDeviceNum(), name, mDeviceInfo.getChannel(), new FunctionCallback<AVBaseInfo>() {
                    @Override
                    public void done(AVBaseInfo avBaseInfo, AVException e) {
                        if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                            showToast("修改成功");
                            updateHome();
                            setResult(Activity.RESULT_OK);
                            // Leaves through onBackPressed, which sets RESULT_OK again.
                            onBackPressed();
                        } else {
                            LeanCloudUtils.showToast(DeviceEditActivity.this, e);
                        }
                    }
                });
                break;
            case R.id.ll_device_name:
                // Rename is owner-only and uses request code 1. The new name comes back as the
                // "deviceName" extra.
                if (mDeviceInfo.isOwner())
                    ModifyDeviceNameActivity.startActivityForResult(this, mEtName.getText().toString(), mDeviceInfo, null, 0, 1);
                break;
            case R.id.rly_wifi_info:
                NetworkInfoActivity.startActivity(getContext(), mDeviceInfo.getDeviceNum());
                break;
            case R.id.rly_device_channel:
                if (mDeviceInfo.isOwner())
                    showDeviceChannelDialog();
                break;
            case R.id.rly_device_baud:
                // The baud screen starts with the displayed baud and also uses request code 1. Its
                // result comes back under KEY_BAUD.
                UpdateDeviceBaudActivity.startActivityForResult(this, mTvBaud.getText().toString(), mDeviceInfo.getDeviceNum(), 1);
                break;
            case R.id.rly_device_update:
                FirmwareVersionActivity.startActivity(getContext(), mDeviceInfo.getDeviceNum(), mDeviceInfo.getVersionName());
                break;
            case R.id.text_view1:
                cameraDelete();
                break;
        }
    }

    private void showDeviceChannelDialog() {
        DefaultInputDialogFragment fragment = new DefaultInputDialogFragment();
        // The dialog prompts for a value between 1 and 255.
        fragment.setText("通信信道", "请输入1-255间的数值", 1, getString(R.string.cancel), getString(R.string.confirm));
        // The input is prefilled with the gateway's current channel.
        fragment.setContent(String.valueOf(mDeviceInfo.getChannel()), 2, null);
        fragment.show(getSupportFragmentManager(), "showDeviceChannel");
        fragment.setOnClickListener(new DefaultInputDialogFragment.OnClickListener() {
            @Override
            public void onLeftClick(String content) {
                fragment.dismiss();
            }

            @Override
            public void onRightClick(String content) {
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入1-255间的数值");
                    return;
                }
                int channel;
                try {
                    // Non-numeric or overflowing input becomes 0, so the range check below rejects
                    // it. For example, "abc" gives 0 and "300" gives 300, and both are refused,
                    // while "12" passes.
                    channel = Integer.parseInt(content);
                } catch (NumberFormatException e) {
                    channel = 0;
                }
                if (channel < 1 || channel > 255) {
                    showToast("请输入1-255间的数值");
                    return;
                }
                // The dialog closes only after a valid value, so bad input leaves it open for
                // correction.
                fragment.dismiss();
                changeChannel(channel);
            }
        });
    }

    private void changeChannel(int channel) {
        HashMap<String, Object> params = new HashMap<>();
        // Sends control type 4 with the channel as data. The local model and label change only
        // when the command reports success.
        params.put("ctlType", 4);
        params.put("deviceNum", mDeviceInfo.getDeviceNum());
        params.put("ctlData", channel);
        showDialog();
        AVLockCommandController.getInstance().pushCommand(params, new PushCommandListener() {
            @Override
            public void onComplete(LockCommandEntity commandEntity) {
                dismissDialog();
                AVBaseInfo avBaseInfo = commandEntity.getAVBaseInfo();
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                    // RESULT_OK tells the caller that the gateway changed.
                    setResult(Activity.RESULT_OK);
                    mDeviceInfo.setChannel(channel);
                    mTvDeviceChannel.setText(String.valueOf(mDeviceInfo.getChannel()));
                } else {
                    LeanCloudUtils.showToast(getContext(), avBaseInfo, commandEntity.getAVBException());
                }
            }

        });

    }

    /**
     * Asks for confirmation, then removes the gateway on the server.
     */
    private void cameraDelete() {
        DefaultConfirmFragment dialogFragment = new DefaultConfirmFragment();
        dialogFragment.setTitle("温馨提示");
        dialogFragment.setContent(getResources().getString(R.string.sure_unbing_device));
        dialogFragment.setLeftButton("否");
        dialogFragment.setRightButton("是");
        dialogFragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {

            @Override
            public void onLeftClick() {
                dialogFragment.dismiss();
            }

            @Override
            public void onRightClick() {
                showDialog();
                new GatewayController().removeGateway(mDeviceInfo.getDeviceNum(), new FunctionCallback<AVBaseInfo>() {
                    @Override
                    public void done(AVBaseInfo avBaseInfo, AVException e) {
                        dismissDialog();
                        if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                            showToast("删除成功");
                            updateHome();
                            setResult(Activity.RESULT_OK);
                            onBackPressed();
                        } else {
                            LeanCloudUtils.showToast(DeviceEditActivity.this, e);
                        }
                    }
                });
                // The confirm dialog closes right after the request is sent, not when the result
                // arrives. The progress dialog covers the wait.
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "unbind_gateway");
    }

    /**
     * 通知首页更新
     */
    private void updateHome() {
        // A local broadcast, so only receivers in this process that are registered for this action
        // get it.
        Intent it = new Intent("cn.lanberen.living.android.intent.HOME_CHANGE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(it);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the rename and baud screens return here. The name is applied only when sent, the
        // baud only when non-empty.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("deviceName")) {
                mEtName.setText(data.getStringExtra("deviceName"));
                mDeviceInfo.setNickName(data.getStringExtra("deviceName"));
            }
            String baud = data.getStringExtra(ParcelableKey.KEY_BAUD);
            if (baud != null && !TextUtils.isEmpty(baud))
                mTvBaud.setText(baud);
        }
    }

    /**
     * 检查固件更新版本
     */
    private void checkUpdateInfo(String mDeviceNum) {
        new FirmwareVersionController().getVersionInfo(mDeviceNum, new FunctionCallback<AVBaseInfo<FirmwareVersionEntity>>() {
            @Override
            public void done(AVBaseInfo<FirmwareVersionEntity> avBaseInfo, AVException e) {
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                    if (avBaseInfo.getResult() != null) {
                        FirmwareVersionEntity mFirmwareEntity = avBaseInfo.getResult();
                        // The update icon shows only when the server's version code is higher than
                        // the current one and isOnline is true. For example, 5 vs 4 while online
                        // shows it, but 5 vs 4 while offline does not. Nothing here hides it
                        // again.
                        if (mFirmwareEntity.getVerCode() > mFirmwareEntity.getCurrentVersionCode() && mFirmwareEntity.isOnline()) {
                            mTvIconUpdate.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Every exit by back reports RESULT_OK, so the caller sees OK even when nothing changed.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }
}
