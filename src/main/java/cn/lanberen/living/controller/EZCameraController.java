/*
 * Connects the app's camera records to the Ezviz services. Both methods first fetch an access
 * token for a phone number through EZTokenController, and they use it only when the token reply's
 * code is "200". addCameraToEZ does this on an AsyncTask thread, then probes and adds the device
 * through EZOpenSDK and reports an ErrorInfo to the callback on the main thread.
 * updateCameraStatus runs on the caller's thread and writes the online flag into the DeviceEntity
 * it was given.
 */
package cn.lanberen.living.controller;

import android.content.Context;
import android.os.AsyncTask;

import cn.lanberen.camera_base.controller.EZTokenController;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.entities.EZAccessTokenData;
import cn.lanberen.lib.entities.HttpResponseEntity;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.entities.DeviceEntity;

import com.avos.avoscloud.FunctionCallback;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

/**
 * 萤石监控控制器
 * 
 */
public class EZCameraController {
	private static final String TAG = EZCameraController.class.getSimpleName();

	/**
	 * 将监控添加到萤石
	 * @param context
	 * @param cameraEntity
	 * @param callback
	 */
	public static void addCameraToEZ(final Context context, final CameraEntity cameraEntity, final FunctionCallback<ErrorInfo> callback) {
		new AsyncTask<Void, Void, ErrorInfo>() {

			protected ErrorInfo doInBackground(Void... params) {
				// errorInfo is always returned. On success it stays as newly constructed, so
				// callers read the outcome from its fields; the exception argument passed to the
				// callback is always null.
				ErrorInfo errorInfo = new ErrorInfo();
				try {
					HttpResponseEntity<EZAccessTokenData> authToken = EZTokenController.getAuthToken(cameraEntity.getMobilePhoneNumber());
					LogUtils.d(TAG, "authToken : " + authToken);
					if (authToken.isSuccess()) {
						EZAccessTokenData result = authToken.getResult();
						// A successful HTTP reply still needs code "200" in its body. The token is
						// stored before the SDK probe and add calls that follow.
						if ("200".equals(result.getCode())) {
							EZTokenController.setAuthToken(authToken);
							EZProbeDeviceInfo ezProbeDeviceInfo = EZOpenSDK.getInstance().probeDeviceInfo(cameraEntity.getSerialNumber());
							// A null probe result is reported as 10001, the same code used below
							// for any unexpected exception.
							if (ezProbeDeviceInfo != null) {
								EZOpenSDK.getInstance().addDevice(cameraEntity.getSerialNumber(), cameraEntity.getVerifyCode());
								EzvizAPI.getInstance().setValidateCode(cameraEntity.getVerifyCode(), cameraEntity.getSerialNumber());
							} else {
								errorInfo.errorCode = 10001;
							}
						} else {
							// 服务端返回码偏移到萤石开放服务错误码区间
							errorInfo.errorCode = Integer.parseInt(result.getCode()) + 100000;
							LogUtils.d(TAG, "errorCode : " + errorInfo.errorCode);
							errorInfo.description = result.getMsg();
						}
					} else {
						// A failed HTTP reply keeps its own error code and its localized message.
						errorInfo.errorCode = authToken.getErrorCode();
						errorInfo.description = authToken.getErrorMessage(context);
					}
				} catch (BaseException e) {
					// SDK failures replace errorInfo with the ErrorInfo that the exception
					// carries.
					errorInfo = (ErrorInfo) e.getObject();
					LogUtils.w(TAG, "addCameraToEZ error errorCode : " + errorInfo);
				} catch (Exception e) {
					errorInfo.errorCode = 10001;
				}
				return errorInfo;
			}

			@Override
			protected void onPostExecute(ErrorInfo result) {
				callback.done(result, null);
			}

		}.execute();
	}

	/**
	 * 更新摄像头在线状态
	 *
	 * @param context
	 * @param device  设备
	 */
	public static void updateCameraStatus(Context context, DeviceEntity device) {
		// Unlike addCameraToEZ, no AsyncTask is used, so the token request and status check run on
		// the caller's thread.
		ErrorInfo errorInfo = new ErrorInfo();
		try {
			HttpResponseEntity<EZAccessTokenData> authToken = EZTokenController.getAuthToken(device.getOwnerMobile());
			LogUtils.d(TAG, "authToken : " + authToken);
			if (authToken.isSuccess()) {
				EZAccessTokenData result = authToken.getResult();
				if ("200".equals(result.getCode())) {
					// This overload takes the whole reply and extracts the token string that the
					// status query needs together with the device number.
					String accessToken = EZTokenController.getAuthToken(authToken);
					boolean cameraStatus = EZTokenController.getCameraStatus(device.getDeviceNum(), accessToken);
					// The device is changed in place. On every failure path its online flag keeps
					// its old value, and the error is only logged, never returned to the caller.
					device.setOnline(cameraStatus);
				} else {
					errorInfo.errorCode = Integer.parseInt(result.getCode()) + 100000;
					LogUtils.d(TAG, "errorCode : " + errorInfo.errorCode);
					errorInfo.description = result.getMsg();
				}
			} else {
				errorInfo.errorCode = authToken.getErrorCode();
				errorInfo.description = authToken.getErrorMessage(context);
			}
		} catch (BaseException e) {
			errorInfo = (ErrorInfo) e.getObject();
			LogUtils.w(TAG, "addCameraToEZ error errorCode : " + errorInfo);
		} catch (Exception e) {
			errorInfo.errorCode = 10001;
		}
		LogUtils.d(TAG, "updateCameraStatus : " + device);
	}

}
