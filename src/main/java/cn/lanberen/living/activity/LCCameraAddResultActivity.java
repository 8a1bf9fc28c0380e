/*
 * Shows the result page after a camera is configured. It needs a CameraEntity under camera_entity
 * and closes at once without one. When the IS_CONFIG_SUCCESS extra is false or absent, it fills
 * the container with the failure fragment.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.fragment.AddLCCameraFailFragment;

/**
 * 摄像机添加成功/失败的activity
 *
 */
public class LCCameraAddResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key read as a boolean; callers set it to true to skip the failure fragment.
     */
    public static String IS_CONFIG_SUCCESS = "isConfigSuccess";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lc_camera_add_result);
        initAppBarLayout();

        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        CameraEntity cameraEntity = null;
        if (intent != null) {
            cameraEntity = intent.getParcelableExtra("camera_entity");
        }

        if (cameraEntity == null) {
            finish();
        } else {

            setTitle(R.string.device_config);

            boolean isConfigSuccess = getIntent().getBooleanExtra(IS_CONFIG_SUCCESS, false);

            if (!isConfigSuccess) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fly_container, new AddLCCameraFailFragment()).commit();
            }

            mIvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Result code 1011 is set before leaving, which a system back press does not
                    // do.
                    setResult(1011);
                    onBackPressed();//手动响应返回键，设置setResult
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // View clicks go to the base class handler.
        onViewClick(v);
    }
}
