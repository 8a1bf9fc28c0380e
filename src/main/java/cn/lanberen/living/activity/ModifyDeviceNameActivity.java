/*
 * Edits one text value, a gateway nickname, a music device's room number or a lock command, chosen
 * by an integer mode passed in the launching intent, then saves it through a cloud call and
 * returns the saved value to the caller. onCreate runs findView, initView and initData in that
 * order, because initData fills the edit field that findView looks up. initData finishes the
 * screen at once when the object its mode needs is absent. Tapping the save text dispatches on the
 * same mode to one of three save methods. Each save method rejects empty input, shows a progress
 * dialog, and on success sets RESULT_OK with the new value and finishes.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.utils.ToastUtils;
import cn.lanberen.lib.view.CustomEditText;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.controller.GatewayController;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.living.entities.MsgEvent;
import cn.lanberen.living.entities.MusicEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import org.greenrobot.eventbus.EventBus;

public class ModifyDeviceNameActivity extends BaseActivity implements View.OnClickListener {

    private CustomEditText customEditText;

    private DeviceEntity mDeviceInfo;
    private String mDeviceName;
    /**
     * Mode selector, one of MODIFY_GATEWAY_NAME, MODIFY_ROOM_NO or MODIFY_LOCK_COMMAD; it is 0,
     * the gateway mode, when the intent lacks the extra.
     */
    private int mModifyType;
    private MusicEntity musicEntity;
    private String mCommad;
    private TextView mTvHint;

    /**
     * KEY_DEVICE_NAME is also the key under which the saved gateway name is returned in the result
     * intent.
     */
    public static final String KEY_DEVICE_NAME = "deviceName";
    public static final String KEY_DEVICE_ENTITY = "deviceEntity";
    public static final String KEY_DEVICE_TYPE = "deviceType";

    public static final int MODIFY_GATEWAY_NAME = 0;
    public static final int MODIFY_ROOM_NO = 1;
    public static final int MODIFY_LOCK_COMMAD = 2;

    /**
     * Launcher for the gateway-name and room-number modes; the caller receives the result in
     * onActivityResult under requestCode. deviceNum is stored under KEY_DEVICE_NAME and becomes
     * the text preloaded for the gateway-name mode.
     */
    public static void startActivityForResult(Activity context, String deviceNum, DeviceEntity deviceEntity, MusicEntity musicEntity, int type, int requestCode) {
        Intent intent = new Intent(context, ModifyDeviceNameActivity.class);
        intent.putExtra(KEY_DEVICE_NAME, deviceNum);
        intent.putExtra(KEY_DEVICE_TYPE, type);
        intent.putExtra(KEY_DEVICE_ENTITY, deviceEntity);
        intent.putExtra(ParcelableKey.KEY_MUSIC_ENTITY, musicEntity);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Launcher for the lock-command mode; it sends no device or music entity, so calling it with
     * MODIFY_GATEWAY_NAME or MODIFY_ROOM_NO makes initData finish the screen at once.
     */
    public static void startActivityForResult(Activity context, int type, String lockCommad, int requestCode) {
        Intent intent = new Intent(context, ModifyDeviceNameActivity.class);
        intent.putExtra(KEY_DEVICE_TYPE, type);
        intent.putExtra(ParcelableKey.KEY_COMMAND, lockCommad);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_device);
        initAppBarLayout();
        findView();
        initView();
        initData();
    }

    private void findView() {
        customEditText = (CustomEditText) findViewById(R.id.et_modify_name);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
    }

    protected void initView() {
        mIvPersonCenter.setVisibility(View.GONE);
        mIvMessage.setVisibility(View.GONE);
        mTextView1.setText(R.string.save);
        mTextView1.setTextColor(getResources().getColor(R.color.color_4f5b1c));
        mTextView1.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mDeviceName = intent.getStringExtra(ModifyDeviceNameActivity.KEY_DEVICE_NAME);
            mDeviceInfo = (DeviceEntity) intent.getParcelableExtra(ModifyDeviceNameActivity.KEY_DEVICE_ENTITY);
            mModifyType = intent.getIntExtra(KEY_DEVICE_TYPE, 0);
            musicEntity = (MusicEntity) intent.getParcelableExtra(ParcelableKey.KEY_MUSIC_ENTITY);
            mCommad = intent.getStringExtra(ParcelableKey.KEY_COMMAND);
        }

        // Gateway mode needs the DeviceEntity and room mode needs the MusicEntity; if the one it
        // needs is missing, a toast is shown and the activity finishes without setting a result,
        // so the caller sees RESULT_CANCELED. Lock mode has no such check, and a null command just
        // shows an empty field.
        if (null == mDeviceInfo && mModifyType == MODIFY_GATEWAY_NAME) {
            ToastUtils.show(getContext(), "获取网关信息失败");
            finish();
        } else if (null == musicEntity && mModifyType == MODIFY_ROOM_NO) {
            ToastUtils.show(getContext(), "获取音乐信息失败");
            finish();
        } else {
            initTitle();
        }
    }

    /**
     * Sets the title, the preloaded text and the hint for each mode, then puts the cursor after
     * the existing text; for example, a room number of "0A" gives setSelection(2).
     */
    private void initTitle() {
        switch (mModifyType) {
            case MODIFY_GATEWAY_NAME:
                setTitle(R.string.gateway_name);
                customEditText.setText(mDeviceName);
                customEditText.setSelection(mDeviceName.length());
                break;
            case MODIFY_ROOM_NO:
                setTitle("房间号");
                // A null room number is shown as an empty field, so the cursor position becomes 0.
                customEditText.setText(musicEntity.getRoomNo() == null ? "" : musicEntity.getRoomNo());
                customEditText.setHint("请输入房间号");
                customEditText.setSelection(customEditText.getText().toString().length());
                mTvHint.setText("说明：输入前请打开小型音乐功放设备的“设置”查看设备房间号是多少，确保一致，房间号格式为两位十六进制数");
                break;
            case MODIFY_LOCK_COMMAD:
                setTitle("开锁指令修改");
                customEditText.setText(mCommad == null ? "" : mCommad);
                customEditText.setHint("请输入开锁指令");
                customEditText.setSelection(customEditText.getText().toString().length());
                mTvHint.setVisibility(View.GONE);
                break;
            // Unknown mode values fall back to the gateway layout, but onClick has no branch for
            // them, so tapping save does nothing.
            default:
                setTitle(R.string.gateway_name);
                customEditText.setText(mDeviceName);
                customEditText.setSelection(mDeviceName.length());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The save text set up in initView is handled under the id text_view1; clicks on any other
        // view are ignored.
        switch (v.getId()) {
            case R.id.text_view1:
                if (mModifyType == MODIFY_GATEWAY_NAME) {
                    modifyGateWayName();
                } else if (mModifyType == MODIFY_LOCK_COMMAD) {
                    modifyLockCommad();
                } else if (mModifyType == MODIFY_ROOM_NO) {
                    // 修改房间号
                    modifyRoomNumber();
                }
                break;
        }
    }

    /**
     * 修改网关名称
     */
    private void modifyGateWayName() {
        // The name is not trimmed, so a name made only of spaces passes the emptiness check and is
        // sent.
        String gateName = customEditText.getText().toString();
        if (gateName.length() <= 0) {
            ToastUtils.show(this, "网关名称不可为空");
        } else {
            showDialog();
            // The device's channel string is parsed with Integer.valueOf, which throws
            // NumberFormatException if it is not a decimal integer.
            new GatewayController().setLivingNickName(mDeviceInfo.getDeviceNum(), gateName, Integer.valueOf(mDeviceInfo.getChannel()), new FunctionCallback<AVBaseInfo>() {
                @Override
                public void done(AVBaseInfo avBaseInfo, AVException e) {
                    dismissDialog();
                    if (null != avBaseInfo && avBaseInfo.isSuccess()) {
                        showToast("修改成功");
                        // The local HOME_CHANGE broadcast tells in-app receivers that home data
                        // changed. The returned name is read again from the edit field when the
                        // callback runs.
                        LocalBroadcastManager.getInstance(ModifyDeviceNameActivity.this).sendBroadcast(new Intent("cn.lanberen.living.android.intent.HOME_CHANGE"));
                        Intent intent = new Intent();
                        intent.putExtra(KEY_DEVICE_NAME, customEditText.getText().toString());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        LeanCloudUtils.showToast(ModifyDeviceNameActivity.this, e);
                    }
                }
            });
        }
    }

    private void modifyRoomNumber() {
        final String roomNumber = customEditText.getText().toString().trim();
        if (TextUtils.isEmpty(roomNumber)) {
            showToast("房间号不可为空");
            return;
        }
        showDialog();
        // The entity is changed in place before the request, so its room number stays changed even
        // if the call fails.
        musicEntity.setRoomNo(roomNumber);
        // On success the MusicEntity returned by the server goes back to the caller, not the local
        // one. A MsgEvent with code 1 is posted on the default EventBus in place of a HOME_CHANGE
        // broadcast.
        DeviceController.addLivingMusic(musicEntity, true, new FunctionCallback<AVBaseInfo<MusicEntity>>() {
            @Override
            public void done(AVBaseInfo<MusicEntity> avBaseInfo, AVException e) {
                dismissDialog();
                if (null != avBaseInfo && avBaseInfo.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra(ParcelableKey.KEY_MUSIC_ENTITY, avBaseInfo.getResult());
                    EventBus.getDefault().post(new MsgEvent(1));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                }
            }
        });
    }

    /**
     * Trims the command and refuses empty input. It then sends the command for the device held in
     * the inherited mCurrentDeviceInfo, and on success broadcasts HOME_CHANGE and returns the
     * trimmed command under KEY_COMMAND.
     */
    private void modifyLockCommad() {
        final String commad = customEditText.getText().toString().trim();
        if (TextUtils.isEmpty(commad)) {
            showToast("开锁指令不可为空");
        } else {
            showDialog();
            new DeviceController();
            //指令用字符串
            DeviceController.editLivingLockCommand(mCurrentDeviceInfo.getDeviceNum(), commad, new FunctionCallback<AVBaseInfo<String>>() {
                @Override
                public void done(AVBaseInfo<String> stringAVBaseInfo, AVException e) {
                    dismissDialog();
                    if (null != stringAVBaseInfo && stringAVBaseInfo.isSuccess()) {
                        showToast("操作成功");
                        LocalBroadcastManager.getInstance(ModifyDeviceNameActivity.this).sendBroadcast(new Intent("cn.lanberen.living.android.intent.HOME_CHANGE"));
                        Intent intent = new Intent();
                        intent.putExtra(ParcelableKey.KEY_COMMAND, commad);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        LeanCloudUtils.showToast(getContext(), stringAVBaseInfo, e);
                    }
                }
            });
        }
    }
}
