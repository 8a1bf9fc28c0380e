/*
 * Shows the static gateway help layout with the app bar and a title taken from the help string
 * resource.
 */
package cn.lanberen.living.activity;

import android.os.Bundle;

import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;

public class AddGateWayHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gateway_help);
        initAppBarLayout();
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.help));
    }
}
