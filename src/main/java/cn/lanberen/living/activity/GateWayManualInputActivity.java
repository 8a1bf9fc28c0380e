/*
 * Lets the user type a gateway serial number. Next is enabled only while the trimmed text is
 * non-empty. A click checks the format, then opens GatewayStatusActivity for a status query, and
 * an OK result from there is passed up before this screen closes.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.view.CustomEditText;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;

/**
 * 手动输入智能网关序列号
 */
public class GateWayManualInputActivity extends BaseActivity {

	private static final int REQUEST_QUERY_STATUS = 1;
	@BindView(id = R.id.et_device_sn)
	private CustomEditText mEtDeviceSerialNumber;
	@BindView(id = R.id.btn_next)
	private Button mBtnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gateway_manual_input);
		initAppBarLayout();
		initView();
		setEvent();
	}

	private void initView() {
		setTitle(R.string.add_smart_gateway);
		// Disabled until the verifier first sees non-blank text.
		mBtnNext.setEnabled(false);
	}

	private void setEvent() {
		mEtDeviceSerialNumber.setTextVerifier(new CustomEditText.TextVerifier() {

			@Override
			public boolean verify(String text) {
				// Whitespace-only input counts as empty, so it disables Next.
				boolean enabled = !TextUtils.isEmpty(text.trim());
				mBtnNext.setEnabled(enabled);
				return enabled;
			}
		});
	}

	@Override
	public boolean onViewClick(View v) {
		if (v == mBtnNext) {
			String serialNumber = mEtDeviceSerialNumber.getText().toString();
			// The untrimmed text must start with "c3" and be exactly 8 characters long; "c3001234"
			// passes, while " c300123" fails on the leading space.
			if (!TextUtils.isEmpty(serialNumber) && serialNumber.startsWith("c3") && serialNumber.length() == 8) {
				GatewayStatusActivity.startActivityForResult(this, serialNumber, false, REQUEST_QUERY_STATUS);
			} else {
				showToast("请输入正确的序列号");
			}
		} else {
			// Other views fall through to the base handling, whose return value is used; the Next
			// button always reports the click as handled.
			return super.onViewClick(v);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK is passed up; a cancelled status query leaves the user here to edit the number.
		if (resultCode == RESULT_OK) {
			setResult(resultCode);
			finish();
		}
	}
}
