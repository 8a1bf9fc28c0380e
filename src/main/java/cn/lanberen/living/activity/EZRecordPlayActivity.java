package cn.lanberen.living.activity;

import android.os.Bundle;
import android.os.Handler;

import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.entities.CameraRecordEntity;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.fragment.BaseCameraFragment;

/**
 * Plays one recording of an EZVIZ camera's storage card in the app's player. camera_base's card
 * page (EZCameraSDStatusFragment) opens it by class name.
 */
public class EZRecordPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_camera_status);
        CameraEntity cameraEntity = getIntent().getParcelableExtra("camera_entity");
        CameraRecordEntity recordEntity = getIntent().getParcelableExtra("camera_record_entity");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fly_container, BaseCameraFragment.getInstance(cameraEntity, recordEntity, -1, false, false, new Handler()))
                .commit();
    }
}
