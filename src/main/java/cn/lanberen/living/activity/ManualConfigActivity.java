/*
 * Lets the user type a device serial number and bind the gateway through the inherited addGateway
 * request. The keyboard opens on every resume and closes on pause. Any result from a screen
 * started during binding is passed on to this activity's own caller, and this screen closes only
 * on RESULT_OK.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.SoftKeyboardUtil;
import cn.lanberen.lib.view.CustomEditText;
import cn.lanberen.living.R;

/**
 * 手动配置界面，输入设备ID
 *
 */

public class ManualConfigActivity extends BaseAddGatewayActivity {

    private static final String TAG = ManualConfigActivity.class.getSimpleName();
    private CustomEditText mEtDeviceSN;//设备序列号


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_gateway);
        initAppBarLayout();

        findView();

        initView();

    }

    /**
     * 初始化View控件
     */
    private void findView() {
        mEtDeviceSN = (CustomEditText) findViewById(R.id.et_device_sn);
        // Marks the field valid only when it is non-empty; onClick repeats this check before
        // submitting.
        mEtDeviceSN.setTextVerifier(new CustomEditText.TextVerifier() {
            @Override
            public boolean verify(String content) {
                return !TextUtils.isEmpty(content);
            }
        });
    }

    protected void initView() {
        setTitle(getString(R.string.add_gateway));

        mIvMessage.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //进入此页面时弹出键盘
        SoftKeyboardUtil.showSoftInput(getContext(), mEtDeviceSN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen loses focus, pairing with the one shown in onResume.
        SoftKeyboardUtil.hideSoftInputFromInputMethod(getContext(), mEtDeviceSN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //手动配置
            case R.id.tv_next:
                String sn = mEtDeviceSN.getText().toString();
                if (TextUtils.isEmpty(sn)) {
                    showToast(R.string.enter_device_sn);
                } else {
                    // Hides the keyboard and shows the progress dialog before the inherited bind
                    // request starts.
                    SoftKeyboardUtil.hideSoftInputFromInputMethod(getContext(), mEtDeviceSN);
                    showDialog();
                    //请求服务器绑定设备
                    addGateway(this, sn, false, true);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result code and data unchanged so the launcher sees the outcome of the next
        // step. For any code other than RESULT_OK this screen stays open for another attempt,
        // though that result is already recorded.
        setResult(resultCode, data);
        LogUtils.d(TAG, "onActivityResult");
        if (resultCode == RESULT_OK) {
            finish();
        }

    }

    /**
     * 通过此方法启动手动配置界面
     * @param activity      发起启动的界面，接收返回结果
     * @param requestCode   请求码
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        // Use this helper so the result arrives in the caller's onActivityResult with the given
        // request code.
        Intent intent = new Intent(activity, ManualConfigActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


}
