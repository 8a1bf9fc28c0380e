package cn.lanberen.camera_base.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.base.BaseActivity;
import cn.lanberen.camera_base.fragment.ResetEZCameraFragment;
import cn.lanberen.camera_base.fragment.ResetLCCameraFragment;
import cn.lanberen.camera_base.entities.CameraEntity;

/**
 * Shows how to reset a camera before its Wi-Fi setup: LeChange cameras by isLcCamera, the
 * others as EZVIZ cameras.
 */
public class ResetCameraWifiActivity extends BaseActivity {

    public static void startActivityForResult(Activity context, CameraEntity entity, int requestCode) {
        Intent intent = new Intent(context, ResetCameraWifiActivity.class);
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
            Fragment fragment = entity.isLcCamera() ? new ResetLCCameraFragment() : new ResetEZCameraFragment();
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
