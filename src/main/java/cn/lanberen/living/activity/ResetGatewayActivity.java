/*
 * Sets the factory-reset layout and nothing else; all other behaviour comes from BaseActivity.
 */
package cn.lanberen.living.activity;

import android.os.Bundle;

import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;

/**
 * 恢复出厂设置页面
 */

public class ResetGatewayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_gateway);
    }
}
