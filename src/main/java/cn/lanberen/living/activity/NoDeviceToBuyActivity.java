package cn.lanberen.living.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;

/**
 * Shown when the user has none of a kind of device (extra "device_type", e.g. "摄像机"): the kind
 * is the title, the page tells the user there is none yet.
 */
public class NoDeviceToBuyActivity extends BaseActivity {

    private static final String KEY_DEVICE_TYPE = "device_type";

    public static void startActivity(Context context, String deviceType) {
        Intent intent = new Intent(context, NoDeviceToBuyActivity.class);
        intent.putExtra(KEY_DEVICE_TYPE, deviceType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_no_device);
        initAppBarLayout();
        setTitle(getIntent().getStringExtra(KEY_DEVICE_TYPE));
    }
}
