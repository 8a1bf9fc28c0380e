package cn.lanberen.camera_base.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.base.BaseActivity;
import cn.lanberen.camera_base.fragment.ManualEZCameraFragment;
import cn.lanberen.camera_base.fragment.ManualLCCameraFragment;
import cn.lanberen.camera_base.entities.CameraEntity;

/**
 * Manual entry of a camera's serial number: an EZVIZ camera (types 1, 4002, 4007) with its
 * verify code, any other one as a LeChange camera.
 */
public class ManualInputActivity extends BaseActivity {

    public static void startActivityForResult(Activity context, CameraEntity entity, int requestCode) {
        Intent intent = new Intent(context, ManualInputActivity.class);
        intent.putExtra("camera_entity", entity);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_fragment);
        CameraEntity entity = getIntent().getParcelableExtra("camera_entity");
        if (entity == null) {
            finish();
        } else {
            Fragment fragment;
            if (entity.getCameraType() == CameraEntity.TYPE_CAMERA_EZ
                    || entity.getCameraType() == CameraEntity.TYPE_EZ_C2C
                    || entity.getCameraType() == CameraEntity.TYPE_EZ_C6) {
                fragment = new ManualEZCameraFragment();
            } else {
                fragment = new ManualLCCameraFragment();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fly_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request started by a fragment (index in the upper 16 bits) is that fragment's to
        // handle; the screens this one started itself pass their outcome back.
        if ((requestCode >> 16) == 0 && (resultCode == RESULT_OK || resultCode == 1001 || resultCode == 1011)) {
            setResult(resultCode);
            finish();
        }
    }
}
