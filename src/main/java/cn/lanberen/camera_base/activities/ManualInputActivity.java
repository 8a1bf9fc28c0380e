/*
 * Starts the manual serial entry step for a result and chooses its fragment by the camera's type.
 * CameraStepActivity creates the fragment only on a fresh start, so the choice is not remade after
 * a restore.
 */
package cn.lanberen.camera_base.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.lanberen.camera_base.fragment.ManualEZCameraFragment;
import cn.lanberen.camera_base.fragment.ManualLCCameraFragment;
import cn.lanberen.camera_base.entities.CameraEntity;

/**
 * Manual entry of a camera's serial number: an EZVIZ camera (types 1, 4002, 4007) with its
 * verify code, any other one as a LeChange camera.
 */
public class ManualInputActivity extends CameraStepActivity {

    public static void startActivityForResult(Activity context, CameraEntity entity, int requestCode) {
        Intent intent = new Intent(context, ManualInputActivity.class);
        // Without this extra the step closes at once, and createFragment is never reached with a
        // null entity.
        intent.putExtra("camera_entity", entity);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Fragment createFragment(CameraEntity entity) {
        // Only the three EZ type constants get the EZVIZ form. Every other value, including the
        // LeChange type and an unknown one, falls to the LeChange form; for example, a TYPE_EZ_C6
        // camera gets ManualEZCameraFragment.
        if (entity.getCameraType() == CameraEntity.TYPE_CAMERA_EZ
                || entity.getCameraType() == CameraEntity.TYPE_EZ_C2C
                || entity.getCameraType() == CameraEntity.TYPE_EZ_C6) {
            return new ManualEZCameraFragment();
        } else {
            return new ManualLCCameraFragment();
        }
    }
}
