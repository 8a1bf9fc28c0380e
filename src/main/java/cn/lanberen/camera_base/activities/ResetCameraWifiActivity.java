package cn.lanberen.camera_base.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.lanberen.camera_base.fragment.ResetEZCameraFragment;
import cn.lanberen.camera_base.fragment.ResetLCCameraFragment;
import cn.lanberen.camera_base.entities.CameraEntity;

/**
 * Shows how to reset a camera before its Wi-Fi setup: LeChange cameras by isLcCamera, the
 * others as EZVIZ cameras.
 */
public class ResetCameraWifiActivity extends CameraStepActivity {

    public static void startActivityForResult(Activity context, CameraEntity entity, int requestCode) {
        Intent intent = new Intent(context, ResetCameraWifiActivity.class);
        intent.putExtra("camera_entity", entity);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Fragment createFragment(CameraEntity entity) {
        return entity.isLcCamera() ? new ResetLCCameraFragment() : new ResetEZCameraFragment();
    }
}
