/*
 * Shows the Wi-Fi name, signal strength label, IP address and MAC address of one gateway,
 * identified by a device number passed in the launching intent. startActivity stores that number,
 * initData reads it back and finishes the screen when it is missing or empty, and otherwise
 * onReloadData requests the network info from GatewayController. The load view switches between
 * content, a network error view and an error message view, and its reload action repeats the same
 * request.
 */
package cn.lanberen.living.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.GatewayController;
import cn.lanberen.living.entities.NetworkEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

public class NetworkInfoActivity extends BaseActivity implements LoadView.OnReloadListener {
    /**
     * Intent extra key shared by startActivity, which writes the device number, and initData,
     * which reads it.
     */
    private static final String KEY_DEVICE_NUM = "deviceNum";
    private static final int REQUEST_CONFIG_WIFI = 1;

    private TextView mTvWifiName;
    private TextView mTvWifiStrength;
    private TextView mTvIpAddress;
    private TextView mTvMacAddress;

    private LoadView mLoadView;

    private String mDeviceNum;

    public static void startActivity(Context context, String deviceNum) {
        Intent intent = new Intent(context, NetworkInfoActivity.class);
        intent.putExtra(KEY_DEVICE_NUM, deviceNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_info);
        initAppBarLayout();
        findView();
        initView();
        initData();
    }

    private void findView() {
        mTvWifiName = (TextView) findViewById(R.id.tv_wifi_name);
        mTvWifiStrength = (TextView) findViewById(R.id.tv_wifi_strength);
        mTvIpAddress = (TextView) findViewById(R.id.tv_ip_address);
        mTvMacAddress = (TextView) findViewById(R.id.tv_mac_address);

        mLoadView = (LoadView) findViewById(R.id.load_view);
    }

    protected void initView() {
        setTitle(R.string.network_information);
        mIvPersonCenter.setVisibility(View.GONE);
        mIvMessage.setVisibility(View.GONE);
        mLoadView.setOnReloadListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mDeviceNum = intent.getStringExtra(KEY_DEVICE_NUM);
        }
        // Without a device number there is nothing to query, so the screen closes instead of
        // sending a request.
        if (TextUtils.isEmpty(mDeviceNum)) {
            finish();
        } else {
            onReloadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_config:
                // Opens GatewayStatusActivity for this device with REQUEST_CONFIG_WIFI to
                // configure the gateway's Wi-Fi.
                GatewayStatusActivity.startActivityForResult(this, mDeviceNum, false, true, REQUEST_CONFIG_WIFI);
                break;
        }
    }

    @Override
    public void onReloadData() {
        GatewayController gatewayController = new GatewayController();
        gatewayController.getNetworkInfo(mDeviceNum, new FunctionCallback<AVBaseInfo<NetworkEntity>>() {
            @Override
            public void done(AVBaseInfo<NetworkEntity> info, AVException e) {
                if (info != null && info.isSuccess()) {
                    mLoadView.loadComplete(1, "");
                    NetworkEntity networkEntity = info.getResult();
                    String wifiName = networkEntity.getWifiName();
                    mTvWifiName.setText(wifiName);
                    // With no Wi-Fi name the strength, IP and MAC fields are left unset, and only
                    // the empty name is shown.
                    if (!TextUtils.isEmpty(wifiName)) {
                        int wifiStrength = 0;
                        try {
                            String wifiStrengthStr = networkEntity.getWifiStrength();
                            // A missing or non-numeric strength throws, is caught below, and
                            // leaves wifiStrength at 0, so it is labelled the same as a reading of
                            // 0.
                            wifiStrength = Integer.parseInt(wifiStrengthStr);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                        // Map the numeric signal value to a strength label
                        if (wifiStrength == 0) {
                            mTvWifiStrength.setText("无");
                        } else {
                            // Above -50 gets the first label, above -70 the second, and anything
                            // lower the third. For example, -60 fails the first test and passes
                            // the second.
                            String wifiStrengthInfo = wifiStrength > -50 ? "强" : wifiStrength > -70 ? "较强" : "一般";
                            mTvWifiStrength.setText(wifiStrengthInfo);
                        }
                        mTvIpAddress.setText(networkEntity.getClientIp());
                        mTvMacAddress.setText(networkEntity.getMacAddress());
                    }
                } else {
                    // Network failures show a network error view with false as the last argument,
                    // while other failures show the error message with true.
                    if (LeanCloudUtils.isNetworkError(e)) {
                        mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                    } else {
                        String noDataInfo = LeanCloudUtils.getErrorMessage(getContext(), info, e);
                        mLoadView.loadComplete(2, getNoDataView(noDataInfo), true);
                    }
                }
            }
        });
    }

}
