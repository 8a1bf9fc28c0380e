/*
 * Shows the SD-card status screen for the camera passed in the "camera_entity" extra, closing at
 * once if none is given. The camera type picks a named fragment from CameraFragmentManager to fill
 * the container, and a successful REQUEST_CONFIG_SD result is passed back to this activity's
 * caller before it closes.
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

public class CameraSDStatusActivity extends BaseActivity {

    /**
     * Request code whose RESULT_OK result, with its data, onActivityResult forwards to the caller.
     */
    public static final int REQUEST_CONFIG_SD = 14;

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
            // Type 4002 and types 4003 to 4005 map to two different fragments; any other type
            // leaves the container empty.
            switch (entity.getCameraType()) {
                case 4002://萤石
                    fragment = CameraFragmentManager.getInstance(this).getFragment("ez_camera_sd_status");
                    break;

                case 4003://乐橙
                case 4004:
                case 4005:
                    fragment = CameraFragmentManager.getInstance(this).getFragment("lc_camera_sd_status");
                    break;
                default:
                    break;
            }

            // Adding only into an empty container keeps a recreated activity, whose fragment the
            // system restores, from stacking a second copy.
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
        if (REQUEST_CONFIG_SD == requestCode && resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }
}
