package cn.lanberen.camera_base.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.lanberen.camera_base.controller.CameraFragmentManager;
import cn.lanberen.camera_base.entities.CameraEntity;

/**
 * The camera's Wi-Fi setup. The app supplies the screens by name in assets/camera.properties:
 * ez_wifi_config for EZVIZ cameras, lc_wifi_config for LeChange ones.
 */
public class WifiConfigActivity extends CameraStepActivity {

    public static void startActivityForResult(Activity context, CameraEntity entity, int requestCode) {
        Intent intent = new Intent(context, WifiConfigActivity.class);
        intent.putExtra("camera_entity", entity);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Fragment createFragment(CameraEntity entity) {
        String name = entity.isLcCamera() || entity.getCameraType() == CameraEntity.TYPE_CAMERA_LC
                ? "lc_wifi_config" : "ez_wifi_config";
        return CameraFragmentManager.getInstance(this).getFragment(name);
    }
}
