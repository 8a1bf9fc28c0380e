/*
 * Starts the Wi-Fi choosing step with ChooseWifiFragment. The caller gets its requestCode back
 * with the code this step finishes on, which CameraStepActivity forwards from the screens it
 * started.
 */
package cn.lanberen.camera_base.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.lanberen.camera_base.fragment.ChooseWifiFragment;
import cn.lanberen.camera_base.entities.CameraEntity;

/**
 * Picks the Wi-Fi network and password the camera is to join.
 */
public class ChooseWifiActivity extends CameraStepActivity {

    public static void startActivityForResult(Activity context, CameraEntity entity, int requestCode) {
        Intent intent = new Intent(context, ChooseWifiActivity.class);
        // The key must be "camera_entity": CameraStepActivity.onCreate reads it and finishes at
        // once when it is missing.
        intent.putExtra("camera_entity", entity);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Fragment createFragment(CameraEntity entity) {
        // The entity is not passed on, so the fragment gets no arguments.
        return new ChooseWifiFragment();
    }
}
