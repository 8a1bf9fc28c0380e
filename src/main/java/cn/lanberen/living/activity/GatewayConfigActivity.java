/*
 * Entry point for giving the smart gateway its network settings. The launcher packs the serial
 * number, an only-configure-Wi-Fi flag, SSID, BSSID and password. onCreate reads them back, then
 * either closes at once or places GatewayConfigFragment, built from the same values, into the
 * container. Every result that reaches this activity is forwarded with its data, and the screen
 * then closes.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.fragment.GatewayConfigFragment;

/**
 * 向智能网关配网的入口
 * 
 */
public class GatewayConfigActivity extends BaseActivity {

	private String mWifiSsid;
	private String mWifiBSsid;
	private String mWifiPassword;
	public static final String KEY_SERIAL_NUMBER = "serial_number";
	public static final String KEY_ONLY_CONFIG_WIFI = "only_config_wifi";
	private String mSerialNumber;
	private boolean mOnlyConfigWifi;
	private static final String KEY_SSID = "wifi_ssid";
	private static final String KEY_BSSID = "wifi_bssid";
	private static final String KEY_PASSWORD = "wifi_password";
	
	public static void startActivityForResult(Activity activity, String serialNumber, boolean onlyConfigWifi, String wifiSsid, String wifiBSsid, String WifiPassword, int requestCode) {
		Intent intent = new Intent(activity, GatewayConfigActivity.class);
		intent.putExtra(KEY_SERIAL_NUMBER, serialNumber);
		intent.putExtra(KEY_ONLY_CONFIG_WIFI, onlyConfigWifi);
		intent.putExtra(KEY_SSID, wifiSsid);
		intent.putExtra(KEY_BSSID, wifiBSsid);
		intent.putExtra(KEY_PASSWORD, WifiPassword);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		initAppBarLayout();
		initView();
		// initData must run before startConfig, which checks the fields it fills.
		initData();
		startConfig();
	}

	private void initView() {
		setTitle(R.string.config_network);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			mOnlyConfigWifi = intent.getBooleanExtra(KEY_ONLY_CONFIG_WIFI, false);
			mSerialNumber = intent.getStringExtra(KEY_SERIAL_NUMBER);
			mWifiSsid = intent.getStringExtra(KEY_SSID);
			mWifiBSsid = intent.getStringExtra(KEY_BSSID);
			mWifiPassword = intent.getStringExtra(KEY_PASSWORD);
		}
	}

	public void startConfig() {
		// SSID and password are always required, while the serial number is needed only when the
		// flag is false and the BSSID is never checked; for example, flag true with a null serial
		// still proceeds.
		if (TextUtils.isEmpty(mWifiSsid) || TextUtils.isEmpty(mWifiPassword) || (!mOnlyConfigWifi && TextUtils.isEmpty(mSerialNumber))) {
			finish();
		} else {
			getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fly_container, GatewayConfigFragment.getInstance(mSerialNumber, mOnlyConfigWifi, mWifiSsid, mWifiBSsid, mWifiPassword))
				.commitAllowingStateLoss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike the other screens, it forwards every result code, including cancel, together with
		// its data.
		setResult(resultCode, data);
		finish();
	}

}
