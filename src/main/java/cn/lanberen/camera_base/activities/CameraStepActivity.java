package cn.lanberen.camera_base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.base.BaseActivity;
import cn.lanberen.camera_base.entities.CameraEntity;

/**
 * A step of adding a camera: shows the step's fragment for the camera in the extra
 * "camera_entity" (closes without one) and passes the outcome of the screens it started back.
 */
public abstract class CameraStepActivity extends BaseActivity {

    /**
     * The step's fragment for this camera, or null to show none.
     */
    protected abstract Fragment createFragment(CameraEntity entity);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_fragment);
        CameraEntity entity = getIntent().getParcelableExtra("camera_entity");
        if (entity == null) {
            finish();
            return;
        }
        Fragment fragment = savedInstanceState == null ? createFragment(entity) : null;
        if (fragment != null) {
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
