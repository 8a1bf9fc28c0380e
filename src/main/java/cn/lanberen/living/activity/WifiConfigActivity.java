/*
 * First step of gateway setup. It shows the SSID of the connected WiFi network and takes its
 * password. It then hands the SSID, BSSID, password and the serial number from the launching
 * intent to GatewayConfigActivity. The SSID is refreshed on each resume and on each connectivity
 * broadcast while the page is visible. The receiver is registered in onResume and unregistered in
 * onPause, so those two calls must stay paired. When the next step returns OK or CANCELED, this
 * page passes that code up and closes.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.NetworkUtils;
import cn.lanberen.lib.view.CustomEditText;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;

/**
 * 配置网关，第一页
 */
public class WifiConfigActivity extends BaseActivity {
    private static final int REQUEST_CONFIG_GATEWAY = 1;
    public static final String KEY_SERIAL_NUMBER = "serial_number";
    /**
     * When this extra is true the page can run without a serial number. Otherwise initData
     * requires one.
     */
    public static final String KEY_ONLY_CONFIG_WIFI = "only_config_wifi";
    @BindView(id = R.id.et_password)
    private CustomEditText mEtPassword;
    @BindView(id = R.id.tv_ssid)
    private TextView mTvSsid;
    @BindView(id = R.id.iv_password)
    private ImageView mIvPassword;
    @BindView(id = R.id.btn_next)
    private Button mBtnNext;
    @BindView(id = R.id.tv_switch_network)
    private TextView mTvSwitchNetwork;

    private String mSerialNumber;
    private boolean mSsidVerify;
    private boolean mPasswordVerify;
    /**
     * True only until the first SSID refresh, so the connect-WiFi dialog appears at most once per
     * page instance rather than on every network broadcast.
     */
    private boolean isNeedReminder = true;
    private boolean mOnlyConfigWifi;

    /**
     * Launch helper that delivers this page's result to the caller under requestCode. serialNumber
     * must be non-empty unless onlyConfigWifi is true, or the page finishes itself.
     */
    public static void startActivityForResult(Activity activity, String serialNumber, boolean onlyConfigWifi, int requestCode) {
        Intent intent = new Intent(activity, WifiConfigActivity.class);
        intent.putExtra(KEY_SERIAL_NUMBER, serialNumber);
        intent.putExtra(KEY_ONLY_CONFIG_WIFI, onlyConfigWifi);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * BSSID of the connected access point. It is read on every SSID refresh and forwarded to the
     * next step.
     */
    private String mApBssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_config);
        super.initAppBarLayout();

        initView();
        initData();

        setEvent();
    }

    private void initView() {
        setTitle(R.string.connect_wifi);
        mIvPersonCenter.setVisibility(View.GONE);
        mIvMessage.setVisibility(View.GONE);

        mTvSwitchNetwork.setText(Html.fromHtml(getString(R.string.tip_switch_network)));
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mOnlyConfigWifi = intent.getBooleanExtra(KEY_ONLY_CONFIG_WIFI, false);
            mSerialNumber = intent.getStringExtra(KEY_SERIAL_NUMBER);
        }

        // 不是只配置WiFi时必须有序列号
        if (!mOnlyConfigWifi && TextUtils.isEmpty(mSerialNumber)) {
            finish();
        }
    }

    @Override
    public boolean onViewClick(View v) {
        boolean result = true;
        boolean verify;
        if (v == mBtnNext) {
            String ssid = mTvSsid.getText().toString();
            // An empty SSID means no WiFi is connected, so the user is asked to connect instead of
            // moving on.
            if (TextUtils.isEmpty(ssid)) {
                showConnectWifiDialog();
            } else {
                // When the check says the network uses a password, at least 8 characters are
                // required: "abc" on a secured network gives a toast and the page stays. An open
                // network may go on with any password, including an empty one.
                verify = NetworkUtils.checkIsCurrentWifiHasPassword(this, ssid);
                String password = mEtPassword.getText().toString();
                if (verify && password.length() < 8) {
                    showToast(R.string.please_enter_8_password);
                } else {
                    GatewayConfigActivity.startActivityForResult(this, mSerialNumber, mOnlyConfigWifi, ssid, mApBssid,
                            password, REQUEST_CONFIG_GATEWAY);
                }
            }
        } else {
            if (v == mTvSwitchNetwork) {
                startActivity(new Intent("android.settings.WIFI_SETTINGS"));
            }
            // All other views go to the base class, and its return value is used. The
            // switch-network link also opens the system WiFi settings.
            result = super.onViewClick(v);
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSssid();

        // 为了每次进入界面时，只在第一次提醒连接WiFi，不需要不停的弹提示框
        isNeedReminder = false;
        //动态注册网络广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkChangeReceiver, filter);
    }

    BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateSssid();
        }
    };

    private void updateSssid() {
        String apSsid = NetworkUtils.getWifiConnectedSsid(this);
        // Trace: on the first resume with no WiFi the dialog shows and the old text stays. Later
        // calls with no WiFi clear the SSID text instead. The BSSID is read every time, connected
        // or not.
        mSsidVerify = !TextUtils.isEmpty(apSsid);
        if (mSsidVerify) {
            mTvSsid.setText(apSsid);
        } else {
            if (isNeedReminder){
                showConnectWifiDialog();
            } else {
                mTvSsid.setText("");
            }
        }

        isNeedReminder = false;
        mApBssid = NetworkUtils.getWifiConnectedBssid(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(mNetworkChangeReceiver);
    }

    private void showConnectWifiDialog() {
        final DefaultConfirmFragment fragment = new DefaultConfirmFragment();
        fragment.setText("温馨提示", "请先连接WiFi网络.", "取消", "去连接");
        fragment.show(getSupportFragmentManager(), "showConnectWifiDialog");
        fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
            @Override
            public void onLeftClick() {
                fragment.dismiss();
            }

            @Override
            public void onRightClick() {
                fragment.dismiss();
                startActivity(new Intent("android.settings.WIFI_SETTINGS"));
            }
        });
    }

    private void setEvent() {
        mIvPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected icon means the password is shown as plain text. Each tap flips that
                // state.
                boolean select = v.isSelected();
                v.setSelected(!select);
                if (!select) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Keeps the cursor at the end of the text after switching between shown and hidden
                // password.
                mEtPassword.setSelection(mEtPassword.length());
            }
        });
        //密码验证
        mEtPassword.setTextVerifier(new CustomEditText.TextVerifier() {
            @Override
            public boolean verify(String text) {
                // Marks the input valid at 8 or more characters. onViewClick still does its own
                // length check when Next is pressed.
                mPasswordVerify = text.length() >= 8;
                return mPasswordVerify;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For any request, an OK or CANCELED result is forwarded to this page's caller and the
        // page closes. Other result codes leave the page open.
        if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
            setResult(resultCode);
            finish();
        }
    }
}
