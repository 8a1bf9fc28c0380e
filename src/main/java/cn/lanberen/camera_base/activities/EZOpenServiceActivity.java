/*
 * Starts the EZVIZ service opening step with EZOpenServiceFragment, for a result. The base class
 * takes the camera from the extra and ends the step with the result of the screens it started.
 */
package cn.lanberen.camera_base.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.lanberen.camera_base.fragment.EZOpenServiceFragment;
import cn.lanberen.camera_base.entities.CameraEntity;

/**
 * Opens the EZVIZ video service for the camera's phone number with an SMS code.
 */
public class EZOpenServiceActivity extends CameraStepActivity {

    public static void startActivityForResult(Activity context, CameraEntity entity, int requestCode) {
        Intent intent = new Intent(context, EZOpenServiceActivity.class);
        // CameraStepActivity.onCreate reads this exact key and finishes without showing anything
        // if it is absent.
        intent.putExtra("camera_entity", entity);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Fragment createFragment(CameraEntity entity) {
        // Same fragment for every camera, created without arguments.
        return new EZOpenServiceFragment();
    }
}
