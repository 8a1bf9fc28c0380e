/*
 * Shows the baud rate and lock command handed in by the caller, and lets the user change each one
 * on a separate screen. The baud row sends a DeviceEntity built from the inherited
 * mCurrentDeviceInfo to DeviceEditActivity. The command row opens ModifyLockCommandActivity with
 * the current command. Both child screens use request code 1. So onActivityResult handles either
 * result the same way: it re-reads the baud and takes a command from any returned intent. Closing
 * the screen by any path reports RESULT_OK to the caller.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.entities.DeviceEntity;

public class FingerLockSettingActivity extends BaseActivity {

    @BindView(id = R.id.tv_lock_commad)
    private TextView mTvLockCommad;
    @BindView(id = R.id.rly_baud_rate)
    private RelativeLayout mRlyBaudRate;
    @BindView(id = R.id.tv_baud_rate)
    private TextView mTvBaudRate;
    @BindView(id = R.id.rly_open_lock)
    private RelativeLayout mRlyOpenLock;

    private String baud;
    private String command;

    /**
     * The baud and command travel as extras under the ParcelableKey keys that initData reads back.
     */
    public static void startActivityForResult(Activity context, String baud, String command, int
            requestCode) {
        Intent intent = new Intent(context, FingerLockSettingActivity.class);
        intent.putExtra(ParcelableKey.KEY_BAUD, baud);
        intent.putExtra(ParcelableKey.KEY_COMMAND, command);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_finger_lock);
        initAppBarLayout();
        // initData must run before initView, because initView displays the baud and command fields
        // that initData fills.
        initData();
        initView();

    }

    private void initData() {
        if (getIntent() != null) {
            baud = getIntent().getStringExtra(ParcelableKey.KEY_BAUD);
            command = getIntent().getStringExtra(ParcelableKey.KEY_COMMAND);
        }

    }

    private void initView() {
        setTitle("我的指纹锁");

        // A missing extra is shown as empty text rather than passed to the view as null.
        mTvBaudRate.setText(baud == null ? "" : baud);
        mTvLockCommad.setText(command == null ? "" : command);
        mRlyBaudRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FingerLockSettingActivity.this, DeviceEditActivity.class);
                intent.putExtra("data", changeToDeviceEntity());
                // This uses the same request code 1 as the command screen, so the two results are
                // not told apart by request code.
                startActivityForResult(intent, 1);
            }
        });
        mRlyOpenLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyLockCommandActivity.startActivityForResult(FingerLockSettingActivity.this, command, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The new baud is read from the shared mCurrentDeviceInfo rather than from the
            // returned intent.
            mTvBaudRate.setText(mCurrentDeviceInfo.getBaud());
            if (data != null) {
                // Any returned intent overwrites command with its KEY_COMMAND extra, which
                // getStringExtra gives as null when the extra is absent.
                command = data.getStringExtra(ParcelableKey.KEY_COMMAND);
                mTvLockCommad.setText(command);
            }
        }
    }

    /**
     * Copies the fields of the current device into a new entity; if there is no current device, it
     * returns an entity with nothing set.
     */
    private DeviceEntity changeToDeviceEntity() {
        DeviceEntity deviceEntity = new DeviceEntity();
        if (mCurrentDeviceInfo != null) {
            deviceEntity.setDeviceNum(mCurrentDeviceInfo.getDeviceNum());
            deviceEntity.setNickName(mCurrentDeviceInfo.getNickName());
            deviceEntity.setBaud(mCurrentDeviceInfo.getBaud());
            int channel = 0;
            try {
                // The channel is held as text and converted here; for example "3" gives 3, while
                // null or "a" throws, is caught, and leaves 0.
                channel = Integer.parseInt(mCurrentDeviceInfo.getChannel());
            } catch (Exception e) {
                e.printStackTrace();
            }
            deviceEntity.setChannel(channel);
            deviceEntity.setDeviceModel(mCurrentDeviceInfo.getDeviceModel());
            deviceEntity.setOwner(mCurrentDeviceInfo.getIsOwner());
            deviceEntity.setVersionName(mCurrentDeviceInfo.getVersionName());
        }
        return deviceEntity;
    }

    @Override
    public void finish() {
        // The result is always OK, even when the user simply backs out.
        setResult(RESULT_OK);
        super.finish();
    }
}
