/*
 * Help page shown after adding a camera fails. It reports the user's choice through result codes,
 * 1001 for restart and 1010 for retry, while the back arrow leaves without setting one.
 */
package cn.lanberen.living.activity;

import android.os.Bundle;
import android.view.View;

import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;

/**
 * 添加摄像机失败，帮助
 *
 */
public class LCCameraHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lc_camera_help);
        initAppBarLayout();

        setTitle(R.string.center_help);
    }

    @Override
    public boolean onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_restart:
                setResult(1001);
                finish();
                break;
            case R.id.btn_retry:
                setResult(1010);
                finish();
                break;
        }

        // Reports every click as handled, including ids not listed above.
        return true;
    }
}
