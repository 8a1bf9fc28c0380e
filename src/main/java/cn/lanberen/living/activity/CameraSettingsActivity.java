/*
 * Shows the settings screen for one camera device handed in by the caller, and picks one of two
 * settings fragments by the device's kind number. initData reads the device entity and gateway
 * device number from the intent, and initView passes both to the chosen fragment as arguments. A
 * DataHelper watching a content URI calls initData again on each change, which replaces the
 * fragment. The helper is released in onDestroy. Results for UPDATE_CAMERA_LOCATION are passed on
 * to whichever visible settings fragment can take them.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.lanberen.lib.controller.DataHelper;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.living.fragment.camera.EZCameraSettingsFragment;
import cn.lanberen.living.fragment.camera.LCCameraSettingsFragment;

import java.util.List;

public class CameraSettingsActivity extends BaseActivity {
    private String nicknName;
    private DataHelper mDataHelper;
    public static final int UPDATE_CAMERA_LOCATION = 3;
    public static final int REQUEST_RENAME_CAMERA = 32;
    public static final int REQUEST_DELETE_CAMERA = 33;
    public static final String KEY_CAMERA_MODEL = "key_camera_model";

    private EZCameraSettingsFragment ezCameraFg;
    private LCCameraSettingsFragment lcCameraFg;

    public static final String KEY_GATEWAY_DEVICE_NUM = "gateway_Num";
    public static final String KEY_GATEWAY_ID = "gateway_Id";

    private String mGateWayDeviceNum;

    /**
     * The caller gets this screen's result in its own onActivityResult under requestCode; a null
     * entity makes the screen close as soon as it starts.
     */
    public static void startActivity(Activity context, DeviceEntity entity, String gateWayDeviceNum, int requestCode) {
        Intent intent = new Intent(context, CameraSettingsActivity.class);
        intent.putExtra(KEY_CAMERA_MODEL, entity);
        intent.putExtra(KEY_GATEWAY_DEVICE_NUM, gateWayDeviceNum);
        context.startActivityForResult(intent, requestCode);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_settings);
        initAppBarLayout();
        initData();
        // Created after the first initData. Each change notice re-reads the same intent extras and
        // swaps in a fresh fragment instance.
        mDataHelper = new DataHelper(this, "content://cn.lanberen.living/cache/change") {
            @Override public void onChange(boolean selfChange) {
                initData();
            }
        };
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            DeviceEntity entity = intent.getParcelableExtra(KEY_CAMERA_MODEL);
            mGateWayDeviceNum = intent.getStringExtra(KEY_GATEWAY_DEVICE_NUM);
            // Without a device entity no fragment can be built, so the screen backs out instead of
            // showing an empty container.
            if (entity == null) {
                onBackPressed();
                return;
            }
            initView(entity);
        }
    }

    protected void initView(DeviceEntity deviceInfo) {
        setTitle(R.string.camera_manager);
        mIvMessage.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.GONE);

        LogUtils.d("dev_user", "dev_user"+deviceInfo.getDeviceKindNum());
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_CAMERA_MODEL, deviceInfo);
        bundle.putString(KEY_GATEWAY_DEVICE_NUM,mGateWayDeviceNum);

        // Both fragments are created and share one Bundle, though only the one chosen below is
        // ever attached.
        ezCameraFg = new EZCameraSettingsFragment();
        lcCameraFg = new LCCameraSettingsFragment();

        //设置参数
        ezCameraFg.setArguments(bundle);
        lcCameraFg.setArguments(bundle);

        // initData can also run from the change callback, so a late call on a destroyed activity
        // skips the transaction; commitAllowingStateLoss also lets the commit go through after
        // state has been saved.
        if (!isDestroyed()){
            // Kind numbers 4002 and 4007 get the EZ fragment and every other value gets the LC
            // one, e.g. 4002 goes to EZ and 4001 to LC.
            if (deviceInfo.getDeviceKindNum() == 4002 || deviceInfo.getDeviceKindNum() == 4007 ){
                getSupportFragmentManager().beginTransaction().replace(R.id.fly_container, ezCameraFg).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.fly_container, lcCameraFg).commitAllowingStateLoss();
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        mDataHelper.release();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only UPDATE_CAMERA_LOCATION is passed on here; any other request code is left to the
        // base class.
        if (requestCode == UPDATE_CAMERA_LOCATION) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fg : fragments) {
                // getFragments can hold null slots and hidden fragments, so only live, visible
                // settings fragments receive the result.
                if (fg == null || !fg.isVisible()) continue;
                if (fg instanceof EZCameraSettingsFragment) {
                    ((EZCameraSettingsFragment) fg).onResult(requestCode, resultCode, data);
                } else if (fg instanceof LCCameraSettingsFragment) {
                    ((LCCameraSettingsFragment) fg).onResult(requestCode, resultCode, data);
                }
            }
        }
    }



}
