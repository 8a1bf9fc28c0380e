/*
 * Lets the user type a serial number and a verify code for a camera, then passes them on to
 * CameraStatusActivity with request code 1. Camera type 4002 uses one input panel and every other
 * type uses another. The same check picks the visible panel in initData and the box that is read
 * in onClick. The serial number is checked with LocalValidate before the verify code, and the
 * camera entity is changed only once both pass.
 */
package cn.lanberen.camera_base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.activities.CameraStatusActivity;
import cn.lanberen.camera_base.base.BaseFragment;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.lib.view.CustomEditText;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.util.LocalValidate;

/**
 * 2 添加摄像头——手动添加萤石摄像头页
 * 用户手动输入设备的序列号与验证码
 */
public class ManualEZCameraFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout mLlyEZC2C;
	private LinearLayout mLlyEZC6;
	private CustomEditText mEdtEzC6;
	private CustomEditText mEtDeviceSN, mEtVerifyCode;
	private Button mBtnSure;
	private CameraEntity mCameraEntity;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_manual_ez_camera, container, false);
		initAppBarLayout(view);
		findView(view);
		initView();
		// initData runs after findView because it sets the visibility of the two panels. It reads
		// mCameraEntity from the intent's camera_entity and uses it right away.
		initData();
		setEvent();
		return view;
	}

	private void findView(View view) {
		mLlyEZC2C = (LinearLayout) view.findViewById(R.id.lly_ez_c2c);
		mLlyEZC6 = (LinearLayout) view.findViewById(R.id.lly_ez_c6);

		mEdtEzC6 = (CustomEditText) view.findViewById(R.id.et_device_sn_c6);
		mEtDeviceSN = (CustomEditText) view.findViewById(R.id.et_device_sn);
		mEtVerifyCode = (CustomEditText) view.findViewById(R.id.et_verify_code);
		mBtnSure = (Button) view.findViewById(R.id.btn_confirm);
	}

	private void initView() {
		setTitle(R.string.add_camera);
	}

	private void initData() {
		Intent intent = mBaseActivity.getIntent();
		if (intent != null) {
			mCameraEntity = intent.getParcelableExtra("camera_entity");
		}
		if (mCameraEntity.getCameraType() == 4002) {
			mLlyEZC2C.setVisibility(View.VISIBLE);
			mLlyEZC6.setVisibility(View.GONE);
		} else {
			mLlyEZC2C.setVisibility(View.GONE);
			mLlyEZC6.setVisibility(View.VISIBLE);
		}
	}

	private void setEvent() {
		mBtnSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_confirm) {
			String serialNumber = "";
			if (mCameraEntity.getCameraType() == 4002) {
				serialNumber = mEtDeviceSN.getText().toString();
			} else {
				serialNumber = mEdtEzC6.getText().toString();
			}
			String verifyCode = mEtVerifyCode.getText().toString();
			try {
				new LocalValidate().localValidatSerialNo(serialNumber);
			} catch (BaseException e) {
				int errorCode;
				// The error code comes from an attached ErrorInfo when there is one, and otherwise
				// from the exception itself.
				Object obj = e.getObject();
				if (obj instanceof ErrorInfo) {
					errorCode = ((ErrorInfo) obj).errorCode;
				} else {
					errorCode = e.getErrorCode();
				}
				// Only 410026 has its own message; 410030 and any other code show the illegal
				// serial number message.
				if (errorCode == 410030) {
					showToast(R.string.serial_number_is_illegal);
				} else if (errorCode == 410026) {
					showToast(R.string.serial_number_is_null);
				} else {
					showToast(R.string.serial_number_is_illegal);
				}
				return;
			}
			// The verify code is only checked for being non-empty, and only after the serial
			// number has passed.
			if (TextUtils.isEmpty(verifyCode)) {
				showToast(R.string.enter_verify_code);
				return;
			}
			// Both values are written into the entity just before launching, so
			// CameraStatusActivity receives them.
			mCameraEntity.setSerialNumber(serialNumber);
			mCameraEntity.setVerifyCode(verifyCode);
			CameraStatusActivity.startActivityForResult(mBaseActivity, mCameraEntity, 1);
		}
	}
}
