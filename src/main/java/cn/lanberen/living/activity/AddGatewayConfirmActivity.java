/*
 * Confirmation step for a gateway whose serial number arrives as an intent extra. Pressing the
 * next button opens AddGatewaySuccessActivity for the same serial. A RESULT_OK coming back from
 * that screen closes this one. Every finish() sends three local broadcasts so other screens
 * refresh their device list, home view and default device. It also always reports RESULT_OK to the
 * caller.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.utils.CommonUtils;

public class AddGatewayConfirmActivity extends BaseActivity {

    private static final String KEY_SERIAL_NUMBER = "serial_number";

    @BindView(id = R.id.load_view)
    private LoadView mLoadView;
    @BindView(id = R.id.tv_help)
    private TextView mTvHelp;
    @BindView(id = R.id.tv_hint)
    private TextView mTvHint;
    @BindView(id = R.id.btn_next)
    private Button mBtnNext;

    /**
     * Stays null when the screen is started without an intent or without the extra.
     */
    private String mSerialNumber;

    public static void startActivityForResult(Activity activity, String serialNumber, int requestCode) {
        Intent intent = new Intent(activity, AddGatewayConfirmActivity.class);
        intent.putExtra(KEY_SERIAL_NUMBER, serialNumber);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_status);
        initAppBarLayout();
        initData();
        initView();
        setEvent();
    }

    private void initView() {
        setTitle(R.string.add_smart_gateway);
        mIvPersonCenter.setVisibility(View.GONE);
        mTvHelp.setVisibility(View.GONE);
        mTvHint.setText("\u6211\u7684\u5425\u5464");
        mTvHint.setTextColor(getResources().getColor(R.color.color_a6bd41));
        mBtnNext.setText("添加");

        mLoadView.loadComplete(1, "");
    }

    private void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            mSerialNumber = intent.getStringExtra(KEY_SERIAL_NUMBER);
        }
    }

    private void setEvent() {
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onViewClick(View v) {

        if (v.getId() == R.id.btn_next) {
            // Uses request code 1, but onActivityResult checks only the result code. The click
            // still goes on to the superclass below.
            AddGatewaySuccessActivity.startActivityForResult(this, mSerialNumber, 1);
        }
        return super.onViewClick(v);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void finish() {
        // The three local broadcasts are sent before super.finish(), so listeners hear of the
        // change while this screen closes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("cn.lanberen.living.android.intent.DEVICE_LIST_CHANGE"));

        Intent data = new Intent();
        data.setAction("cn.lanberen.living.android.intent.CHANGE_DEFAUT_DEVICE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("cn.lanberen.living.android.intent.HOME_CHANGE"));
        // When CommonUtils.getDeviceInfo() returns null, the default-device broadcast carries an
        // empty device_num.
        data.putExtra("device_num", CommonUtils.getDeviceInfo() == null ? "" : CommonUtils.getDeviceInfo().getDeviceNum());

        LocalBroadcastManager.getInstance(this).sendBroadcast(data);
        // The result is fixed at RESULT_OK no matter how finish was reached, so the caller also
        // closes.
        setResult(RESULT_OK);
        super.finish();
    }
}
