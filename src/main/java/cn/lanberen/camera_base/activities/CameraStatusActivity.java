/*
 * Shows the status screen for the camera passed in the "camera_entity" extra, closing at once if
 * none is given. Its camera type selects an "ez" or "lc" status fragment from
 * CameraFragmentManager for the container, and onActivityResult ends this screen when a Wi-Fi
 * configuration succeeds or any REQUEST_PUT_CAMERA result returns.
 */
package cn.lanberen.camera_base.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.base.BaseActivity;
import cn.lanberen.camera_base.controller.CameraFragmentManager;
import cn.lanberen.camera_base.entities.CameraEntity;

public class CameraStatusActivity extends BaseActivity {

    public static final int REQUEST_EZ_SERVICE = 1000;
    public static final int REQUEST_CONFIG_WIFI = 1;
    public static final int REQUEST_LC_CONFIG_WIFI = 2;
    public static final int REQUEST_PUT_CAMERA = 3;

    /**
     * Launches this screen for a result, storing the entity under the "camera_entity" key that
     * initData reads back.
     */
    public static void startActivityForResult(Activity context, CameraEntity entity, int requestCode){
        Intent intent = new Intent(context, CameraStatusActivity.class);
        intent.putExtra("camera_entity", entity);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_camera_status);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        CameraEntity entity = null;
        if (intent != null) {
            entity = intent.getParcelableExtra("camera_entity");
        }
        if (entity == null) {
            finish();
        } else {
            Fragment fragment = null;
            // Types 1, 4002 and 4007 share the first fragment and types 2, 4003 to 4006, 4008 and
            // 4009 the second; any other type leaves the container empty.
            switch (entity.getCameraType()) {
                case 1://萤石
                case 4002:
                case 4007:
                    fragment = CameraFragmentManager.getInstance(this).getFragment("ez_camera_status");
                    break;

                case 2://乐橙
                case 4003:
                case 4004:
                case 4005:
                case 4006:
                case 4008:
                case 4009:
                    fragment = CameraFragmentManager.getInstance(this).getFragment("lc_camera_status");
                    break;
                default:
                    break;
            }

            // Skipping the add when the container already holds a fragment avoids a duplicate
            // after the system recreates the activity.
            if (fragment != null && getSupportFragmentManager().findFragmentById(R.id.fly_container) == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fly_container, fragment)
                        .commit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful REQUEST_CONFIG_WIFI result is forwarded with its data; REQUEST_PUT_CAMERA
        // finishes with RESULT_OK and no data whatever its result code, and any other result
        // leaves this screen open.
        if (REQUEST_CONFIG_WIFI == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(resultCode, data);
                finish();
            }
        }else if(REQUEST_PUT_CAMERA == requestCode){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
