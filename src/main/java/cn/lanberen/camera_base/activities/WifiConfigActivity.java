package cn.lanberen.camera_base.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.base.BaseActivity;
import cn.lanberen.camera_base.controller.CameraFragmentManager;
import cn.lanberen.camera_base.entities.CameraEntity;

/**
 * The camera's Wi-Fi setup. The app supplies the screens by name in assets/camera.properties:
 * ez_wifi_config for EZVIZ cameras, lc_wifi_config for LeChange ones.
 */
public class WifiConfigActivity extends BaseActivity {

    public static void startActivityForResult(Activity context, CameraEntity entity, int requestCode) {
        Intent intent = new Intent(context, WifiConfigActivity.class);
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
            String name = entity.isLcCamera() || entity.getCameraType() == CameraEntity.TYPE_CAMERA_LC
                    ? "lc_wifi_config" : "ez_wifi_config";
            Fragment fragment = CameraFragmentManager.getInstance(this).getFragment(name);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fly_container, fragment)
                        .commit();
            }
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
