/*
 * Hosts a GatewayUpdateFragment in one container and is started for a result with a device number
 * and a FirmwareVersionEntity. onCreate copies the two extras into fields and then adds the
 * fragment.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.entities.FirmwareVersionEntity;
import cn.lanberen.living.fragment.gateway.GatewayUpdateFragment;

/**
 * 网关升级Activity
 */
public class GatewayUpdateMainActivity extends BaseActivity {
    /**
     * Extra keys shared by the launcher and initData.
     */
    private static final String DEVICE_NUM = "deviceNum";
    private static final String VERSION_ENTITY = "versionEntity";

    /**
     * @param activity
     * @param deviceNum
     */
    public static void startActivityForResult(Activity activity, String deviceNum, FirmwareVersionEntity entity, int requestCode) {
        Intent i = new Intent(activity, GatewayUpdateMainActivity.class);
        i.putExtra(DEVICE_NUM, deviceNum);
        // The entity goes in as a Parcelable, because initData reads it back with
        // getParcelableExtra.
        i.putExtra(VERSION_ENTITY, entity);
        activity.startActivityForResult(i, requestCode);

    }

    private FrameLayout mFlyContainer;
    private String deviceNum;
    private FirmwareVersionEntity mFirmwareEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gataway_update_container);
        // The extras are read before the fragment is added.
        initData();
        initView();
    }

    private void initView() {
        mFlyContainer = (FrameLayout) findViewById(R.id.fly_container);
        // The fragment is added only when the container holds none yet. commitAllowingStateLoss lets the commit go
        // through even after state was saved.
        if (getSupportFragmentManager().findFragmentById(R.id.fly_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fly_container, new GatewayUpdateFragment()).commitAllowingStateLoss();
        }

    }

    private void initData() {
        // With no intent, deviceNum and mFirmwareEntity stay null.
        if (getIntent() != null) {
            deviceNum = getIntent().getStringExtra(DEVICE_NUM);
            mFirmwareEntity = getIntent().getParcelableExtra(VERSION_ENTITY);
        }
    }
}
