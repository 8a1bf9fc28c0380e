/*
 * Registers a scanned gateway serial number with the backend through DeviceController and turns
 * the reply into the next step: a success prompt, a confirmation activity, one delayed retry, a
 * status screen or an error message. addGateway is the entry point for subclasses. Its callback
 * routes by error code and may call addGateway once more after five seconds with retries switched
 * off. Prompts go through showScannerPromptFragment, and any result from a child activity is
 * passed straight on as this activity's own result.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ErrorCodes;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.entities.MyDevice;
import cn.lanberen.living.fragment.ConfirmFragment;
import cn.lanberen.living.fragment.ScannerPromptFragment;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

public class BaseAddGatewayActivity extends BaseActivity {

	/**
	 * Request code for GatewayStatusActivity; onActivityResult does not branch on it and forwards
	 * every child result the same way.
	 */
	private static final int REQUEST_QUERY_GATEWAY = 2;
	
	/**
	 * showRequstMessage allows one delayed retry when the device is offline; goConfig decides
	 * whether a final offline reply opens GatewayStatusActivity or shows a toast.
	 */
	protected void addGateway(final Activity activity, final String deviceSN,final boolean showRequstMessage,boolean goConfig) {
		DeviceController controller = new DeviceController();
		controller.addDevice(deviceSN, new FunctionCallback<AVBaseInfo<MyDevice>>() {

			@Override
			public void done(AVBaseInfo<MyDevice> mAVBaseInfo, AVException mAVException) {
				// A null reply is given code 1, so it matches no specific branch below and ends in
				// the generic toast.
				int code = mAVBaseInfo == null?1:mAVBaseInfo.getErrorCode();
				// The progress dialog stays up only when the device is offline and a retry will
				// follow, so the wait looks continuous across the five-second delay.
				if ((mAVBaseInfo != null && mAVBaseInfo.isSuccess()) || (code != ErrorCodes.ERROR_DEVICE_IS_OFFLINE) || !showRequstMessage){
					dismissDialog();
				}
				
				if (mAVBaseInfo != null && mAVBaseInfo.isSuccess()) {
					setResult(RESULT_OK);
					MyDevice device = mAVBaseInfo.getResult();
					// Device kind 91 gets the type 1 prompt, which closes this activity after
					// three seconds; other kinds go on to the confirmation screen with request
					// code 1.
					if (device.getDeviceKindNum() == 91) {
						showScannerPromptFragment(1, null, activity);
					} else {
						AddGatewayConfirmActivity.startActivityForResult(BaseAddGatewayActivity.this, deviceSN, 1);
					}
				} else if (code == 92 || code == 20013) {
					String errorStr = mAVBaseInfo.getErrorMessage();
					// For code 20013 with a message longer than 21 characters, characters 10
					// through 20 of the server message are cut out and wrapped in a red HTML font
					// tag inside a fixed message; shorter messages are shown as received.
					if(mAVBaseInfo.getErrorCode() == 20013 && errorStr.length() > 21){
						errorStr = "\u62b1\u6b49\uff01\u8be5\u5425\u5464\u7f51\u5173\u5df2\u88ab<font color=\"#e94f4f\">" + mAVBaseInfo.getErrorMessage().substring(10,21) + "</font>\u7528\u6237\u7ed1\u5b9a";
					}
					
					showScannerPromptFragment(2, errorStr, activity);
				} else if (code == ErrorCodes.ERROR_DEVICE_IS_OFFLINE) {		
					// Everything is skipped if the activity was destroyed while the request was in
					// flight, because the handler, child activities and toasts below all use this
					// activity.
					if(!isDestroyed()){
						if(showRequstMessage){
							// 延时后再试一次，不再重试
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									// The retry keeps goConfig, so a second 20007 opens
									// GatewayStatusActivity or toasts as the caller asked.
									addGateway(BaseAddGatewayActivity.this,deviceSN,false,goConfig);
								}
							}, 5*1000);
						}else{
							if(goConfig){
								GatewayStatusActivity.startActivityForResult(BaseAddGatewayActivity.this, deviceSN, true, REQUEST_QUERY_GATEWAY);
							}else{
								LeanCloudUtils.showToast(getContext(), mAVBaseInfo, mAVException);
							}
						}
					}
				} else if (code == 20017 || code == 93) {
					showScannerPromptFragment(3, mAVBaseInfo.getErrorMessage(), activity);
				}else {
					LeanCloudUtils.showToast(getContext(), mAVBaseInfo, mAVException);
				}
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d("BaseAddGatewayActivity", "onActivityResult"+resultCode);
		// Passes the child's result code and data up unchanged, so a caller of this activity sees
		// the outcome of the confirmation or status screen.
		setResult(resultCode, data);
	}
	
	private void showLockRelation(String hostTwoCode){
		if(!isDestroyed()){
			final ConfirmFragment confirmFragment = ConfirmFragment.getInstance(R.layout.fragment_confirm);
			getSupportFragmentManager().beginTransaction().add(confirmFragment, "ConfirmFragment")
			.commitAllowingStateLoss();
			confirmFragment.setOnClickListener(new ConfirmFragment.OnClickListener() {
				@Override
				public void onRightClick() {
					setResult(RESULT_OK);
					finish();
				}
				
				@Override
				public void onLeftClick() {
					finish();
				}
			});
		}
	}
	
	/**
	 * Type 1 is the success prompt: cancelling it or waiting three seconds finishes the activity.
	 * Types 2 and 3 only close the prompt.
	 */
	private void showScannerPromptFragment(final int type, String errorMessage, final Activity activity) {
		if (!isDestroyed()) {
			final ScannerPromptFragment fragment = ScannerPromptFragment.getInstance(type, errorMessage);
			getSupportFragmentManager().beginTransaction().add(fragment, "scanner_prompt")
			.commitAllowingStateLoss();
			fragment.setOnClickListener(new ScannerPromptFragment.OnClickListener() {
				@Override
				public void onCancelClick() {
					fragment.dismissAllowingStateLoss();
					if (type == 1) {
						finish();
					}
				}
			});
			
			if (type == 1) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Checked again because the activity may be gone by the time the delayed
						// task runs.
						if (!isDestroyed()) {
							fragment.dismissAllowingStateLoss();
							finish();
						}
					}
				}, 3 * 1000);
			}
			fragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// However the prompt closes, an AddGatewayActivity host has its camera status
					// reset.
					if (activity instanceof AddGatewayActivity) {
						((AddGatewayActivity) activity).restCameraStatue();
					}
				}
			}); 
		}
	}
}
