/*
 * Holds references to the setting rows, icons, data helper, device controller and gateway for the
 * fingerprint lock settings screen. Its only behavior is to pass a child screen's OK result back
 * to its own caller and then close.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.lib.controller.DataHelper;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.entities.GatewayEntity;

/**
 * 指纹锁设置
 */
public class FingerprintSettingsActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = FingerprintSettingsActivity.class.getSimpleName();
	private RelativeLayout mRlyIntrusionProtection;
	private RelativeLayout mRlyMotionDetection;
	private RelativeLayout mRlyIOSetting;
	private RelativeLayout mRlySafePassword;
	private RelativeLayout mRlyLockPassword;
	private RelativeLayout mRlyLockRelation;
	private RelativeLayout mRlyMotionDetectionSettings;
	private ImageView mIvIntrusionProtection;
	private ImageView mIvMotionDetection;
	private ImageView mIvSafePassword;
	private TextView mTvDetectingFrequency;

	private DataHelper mDataHelper;
	private DeviceController mDeviceController;
	private GatewayEntity mMyDevice;
	
	private boolean mForwardHome;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code that returns RESULT_OK is treated the same way; other result codes
		// leave this screen open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			// Leaving through onBackPressed after setResult keeps the OK result for the caller.
			onBackPressed();
		}
	}
}
