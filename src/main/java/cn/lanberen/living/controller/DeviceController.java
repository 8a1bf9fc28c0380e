/*
 * Collects device-level operations. Most methods build a parameter map and hand it to a named
 * cloud function through LeanCloudUtils.callFunctionInBackground, delivering the reply to a
 * callback. A few paths differ: createPlayer talks to the Ezviz SDK on an AsyncTask background
 * thread and reports to a CreatePlayerListener, deleteCamera calls LeanCloudUtils.callFunction and
 * returns the result or throws AVException, and uploadCtl forwards to the AVLockCommandController
 * singleton. Most requests carry the current AVUser under userId. The class keeps no instance
 * state, so calls need no particular order.
 */
package cn.lanberen.living.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.utils.EZCommonUtils;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.entities.AddW1Entity;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.HttpMusicEntity;
import cn.lanberen.living.entities.MusicButtonEntity;
import cn.lanberen.living.entities.MusicEntity;
import cn.lanberen.living.entities.MyDevice;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.google.gson.reflect.TypeToken;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备相关接口
 * 
 */
public class DeviceController {
	/**
	 * Log tag used by createPlayer's debug output.
	 */
	private static final String TAG = DeviceController.class.getSimpleName();
	/**
	 * Get all devices
	 * 
	 * @param deviceNum
	 * @param callback
	 */
	public void getAllDevice(String deviceNum, FunctionCallback<AVBaseInfo<ArrayList<AreaEntity>>> callback) {
		// Only deviceNum is sent, with no userId, and the function called is getSwitchList; the
		// reply is typed as a list of rooms.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceNum", deviceNum);
		LeanCloudUtils.callFunctionInBackground("getSwitchList", params, callback);
	}

	/**
	 * 获取已经绑定的设备列表
	 * 
	 * @param callback
	 */
	public void getMyLiving(String deviceNum, FunctionCallback<AVBaseInfo<ArrayList<DeviceInfo>>> callback) {
		// Delegates with status 0, which the status list below documents as all devices.
		getMyLiving(0, deviceNum, callback);
	}

	/**
	 * 获取灵居设备列表
	 * 
	 * @param status : 0-所有 1-欠费 2-逾期 3-正常 4-监控
	 * @param callback
	 */
	public void getMyLiving(int status, FunctionCallback<AVBaseInfo<ArrayList<DeviceInfo>>> callback) {
		// Delegates with a null deviceNum, so the map holds the deviceNum key with a null value.
		getMyLiving(status, null, callback);
	}

	/**
	 * 获取灵居设备列表--带萤石监控在线状态
	 * 
	 * @param status
	 *            : 0-所有 1-欠费 2-逾期 3-正常 4-监控 5-智能设备
	 * @param deviceNum
	 * @param callback
	 */
	public void getMyLiving(int status, String deviceNum, FunctionCallback<AVBaseInfo<ArrayList<DeviceInfo>>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AVUser.getCurrentUser());
		params.put("deviceNum", deviceNum);
		// All three getMyLiving overloads end here, so this is the only place the request keys are
		// defined.
		params.put("status", status);
		LeanCloudUtils.callFunctionInBackground("getMyLiving", params, callback);
	}

	/**
	 * 更新房间顺序
	 */
	public static void areaOrder(Context context, List<AreaEntity> areas) {
		// Nothing is sent for a null list or a list of exactly one room, since one room has no
		// order to change. An empty list passes this check and sends an empty positions list.
		if (areas == null || areas.size() == 1) {
			return;
		}
		// positions carries the room ids in the list's current order. For example, rooms with ids
		// b then a give ["b", "a"].
		ArrayList<String> areaIds = new ArrayList<String>();
		for (AreaEntity areaEntity : areas) {
			areaIds.add(areaEntity.getAreaId());
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AVUser.getCurrentUser());
		params.put("positions", areaIds);
		// The caller gets no callback. A failed or missing reply is only logged as a warning,
		// using the message built by LeanCloudUtils.getErrorMessage.
		LeanCloudUtils.callFunctionInBackground("areaOrder", params, new FunctionCallback<AVBaseInfo>() {
			public void done(AVBaseInfo ret, AVException e) {
				if (ret == null || !ret.isSuccess()) {
					String message = LeanCloudUtils.getErrorMessage(context, ret, e);
					LogUtils.w("areaOrder", message);
					return;
				}
			}
		});
	}

	/**
	 * Create camera player
	 * 
	 * @param context
	 * @param deviceId
	 * @param verifyCode
	 */
	public void createPlayer(final Context context, final String deviceId, final String verifyCode, final CreatePlayerListener listener) {
		// The Ezviz SDK calls run in doInBackground. The two fields carry the error text and
		// camera info from that thread to onPostExecute, which AsyncTask runs on the main thread.
		new AsyncTask<Void, Void, EZPlayer>() {
			String message;
			private EZCameraInfo mCameraInfo;

			@Override
			protected EZPlayer doInBackground(Void... params) {
				try {

					// Device info is fetched first, because its status decides whether a player is
					// built at all.
					EZDeviceInfo deviceInfo = EzvizAPI.getInstance().getDeviceInfo(deviceId);
					LogUtils.d(TAG, "deviceInfo " + deviceInfo.getStatus());

					// Only status 1 builds a player. Any other status is reported with the offline
					// code set in the else branch, and mCameraInfo then stays null.
					if (deviceInfo.getStatus() == 1) {
						mCameraInfo = EzvizAPI.getInstance().getEZCameraInfoNoTransfer(deviceId);
						EZPlayer player = EZOpenSDK.getInstance().createPlayer(deviceId, mCameraInfo.getCameraNo());
						if (deviceInfo.getIsEncrypt() == 1) {// 是否加密
							String mpassword = verifyCode;
							// A null or empty verifyCode falls back to the code EzvizAPI has
							// stored for the device. The chosen code is then set on the player and
							// stored again, so a code passed in replaces the stored one.
							if (TextUtils.isEmpty(verifyCode)) {
								mpassword = EzvizAPI.getInstance().getValidateCode(deviceId);
							}
							player.setPlayVerifyCode(mpassword);
							EzvizAPI.getInstance().setValidateCode(mpassword, deviceId);
						}
						return player;
					} else {
						ErrorInfo errorInfo = new ErrorInfo();
						errorInfo.errorCode = 120007;// 设备不在线
						message = EZCommonUtils.getErrorMessage(context, errorInfo);
					}
				} catch (BaseException e) {
					// SDK failures carry their ErrorInfo inside the exception, which is turned
					// into a readable message. message stays null on success, so only a failure
					// sets it.
					ErrorInfo errorInfo = (ErrorInfo) e.getObject();
					message = EZCommonUtils.getErrorMessage(context, errorInfo);
				}
				return null;
			}

			@Override
			protected void onPostExecute(EZPlayer result) {
				super.onPostExecute(result);
				// The listener is called on every run and must not be null. If the SDK throws
				// after the camera info was fetched, cameraInfo can be non-null while the player
				// is null.
				listener.onCreatePlayerComplete(result, mCameraInfo, message);
			}

		}.execute();

	}

	/**
	 * Receives createPlayer's outcome: a player on success, or a null player with an error message
	 * on failure.
	 */
	public interface CreatePlayerListener {
		void onCreatePlayerComplete(EZPlayer result, EZCameraInfo cameraInfo, String message);
	}

	/**
	 * 上传控制命令
	 * 
	 * @param deviceNum
	 * @param isBLE
	 * @param ctlType
	 * @param ctlData
	 * @param callback
	 */
	public void uploadCtl(String deviceNum, boolean isBLE, int ctlType, String ctlData, UploadCtlListener callback) {
		// No request is built here. All four values are passed unchanged to the shared
		// AVLockCommandController instance, which reports through callback.
		AVLockCommandController.getInstance().pushCommand(deviceNum, isBLE, ctlType, ctlData, callback);
	}

	public interface UploadCtlListener {
		void onUploadComplete(boolean result, AVException e);
	}

	/**
	 * 删除萤石摄像头
	 * 
	 * @param deviceSN
	 * @throws AVException
	 */
	public static AVBaseInfo deleteCamera(String deviceSN) throws AVException {
		// Unlike the callback-based methods, this returns the parsed reply to the caller and
		// reports failure as AVException. The TypeToken tells LeanCloudUtils to parse the reply as
		// an AVBaseInfo. A current user must exist, because its phone number is read directly.
		HashMap<String, Object> ops = new HashMap<String, Object>();
		ops.put("deviceNum", deviceSN);
		ops.put("mobile", AVUser.getCurrentUser().getMobilePhoneNumber());
		ops.put("userId", AVUser.getCurrentUser());
		return (AVBaseInfo) LeanCloudUtils.callFunction("removeLivingYSCamera", ops, new TypeToken<AVBaseInfo>() {
		}.getType());
	}

	/**
	 * 用户添加监控列表中的设备
	 *
	 */
	public void addDevice(String deviceSN, FunctionCallback<AVBaseInfo<MyDevice>> callback) {
		// Sends deviceSN with the current user to addLiving, and the reply is typed as a MyDevice.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceNum", deviceSN);
		params.put("userId", AVUser.getCurrentUser());
		LeanCloudUtils.callFunctionInBackground("addLiving", params, callback);
	}
	
	/**
	 * 添加乐橙摄像头
	 * 
	 * @param cameraEntity
	 *            注意gatewaySerialNumber
	 * @param callback
	 */
	public void addLcCamera(CameraEntity cameraEntity, FunctionCallback<AVBaseInfo> callback) {

		// The mobile number comes from the entity here, whereas removeLcCamera reads it from the
		// current user. The gateway id and gateway serial number link the camera to the device it
		// depends on.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceKindNum", cameraEntity.getCameraType());//摄像头类型
		params.put("deviceNum", cameraEntity.getSerialNumber());// 摄像头序列号 必传字段
		params.put("mobile", cameraEntity.getMobilePhoneNumber());// 手机号码 必传字段
		params.put("userId", AVUser.getCurrentUser());// 开发者用户id 必传字段
		params.put("ownerObjectId", cameraEntity.getGatewayId());// 灵居ID
		params.put("ownerDeviceNum", cameraEntity.getGatewaySerialNumber());//依赖网关序列号 必须传递

		LeanCloudUtils.callFunctionInBackground("addLCCamera", params, callback);
	}

	/**
	 * 删除乐橙摄像头
	 * @param deviceNum  设备id
	 * @param callback
	 */
	public void removeLcCamera(String deviceNum, FunctionCallback<AVBaseInfo> callback) {
		// A current user must exist, since getMobilePhoneNumber is called on it directly.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceNum", deviceNum);// 摄像头序列号 必传字段
		params.put("mobile", AVUser.getCurrentUser().getMobilePhoneNumber());// 手机号码 必传字段
		params.put("userId", AVUser.getCurrentUser());// 开发者用户id 必传字段
		LeanCloudUtils.callFunctionInBackground("removeLivingLCCamera", params, callback);
	}

	/**
	 * 修改设备昵称
	 *
	 */
	public static void modifyDeviceName(String objectId, String deviceNum, String nickName, FunctionCallback<AVBaseInfo> callback) {
		// The device is selected by deviceNum; objectId is sent alongside it unchanged.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("objectId", objectId);// 保留
		params.put("deviceNum", deviceNum);// 设置修改的设备sn
		params.put("nickName", nickName);// 设备修改后的昵称
		params.put("userId", AVUser.getCurrentUser());// 开发者用户id 必传字段
		LeanCloudUtils.callFunctionInBackground("setDeviceNickName", params, callback);
	}

	/**
	 * 获取灵居音乐列表
	 */
	public static void getLivingMusicList(String deviceNum, PageEntity pageEntity, FunctionCallback<AVBaseInfo<HttpMusicEntity>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Paging comes from the PageEntity: its page number goes under page and its size under
		// rows, the same keys getAreaList uses.
		params.put("page", pageEntity.getPageNum());// 页码
		params.put("rows", pageEntity.getSize());// 条数
		params.put("deviceNum", deviceNum);// 设备Sn
		params.put("userId", AVUser.getCurrentUser());// 开发者用户id 必传字段
		LeanCloudUtils.callFunctionInBackground("getLivingMusicList", params, callback);
	}

	/**
	 * 删除 灵居音乐
	 */
	public static void removeLivingMusic(String id, String deviceNum, FunctionCallback<AVBaseInfo<String>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);//  对应list 中 按键定义中的id
		params.put("deviceNum", deviceNum);// 设备Sn
		params.put("userId", AVUser.getCurrentUser());// 开发者用户id 必传字段
		LeanCloudUtils.callFunctionInBackground("removeLivingMusic", params, callback);
	}

	/**
	 * 添加巧设备
	 *
	 * @param musicEntity
	 * @param isEdit
	 * @param callback
	 */
	public static void addLivingMusic(MusicEntity musicEntity, boolean isEdit, FunctionCallback<AVBaseInfo<MusicEntity>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Editing adds id and roomNo, with a null roomNo sent as an empty string. Adding omits
		// both keys, and both cases call addLivingMusic, so only those extra keys differ.
		if (isEdit) {
			params.put("id", musicEntity.getId());//编辑时必传
			params.put("roomNo", musicEntity.getRoomNo()==null?"":musicEntity.getRoomNo());//巧设备代号
		}
		params.put("deviceNum", musicEntity.getDeviceNum());//设备sn 所属灵居
		params.put("name", musicEntity.getName());//设备昵称
		params.put("model", musicEntity.getModel());//型号
		params.put("areaId", musicEntity.getAreaId());//所属灵居区域id 房间id
		params.put("userId", AVUser.getCurrentUser());//开发者用户id 必传字段
		LeanCloudUtils.callFunctionInBackground("addLivingMusic", params, callback);
	}


	/**
	 * 添加 面板配置区域
	 *
	 * @param areaId
	 * @param deviceNum
	 * @param switchData
	 * @param callback
	 */
	public static void addLivingW1Switch(String areaId, String deviceNum, List<AddW1Entity> switchData, FunctionCallback<AVBaseInfo<String>> callback) {
		// switchData is put in the map as the AddW1Entity list itself; the example in the note
		// below shows the field layout each entry needs.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceNum", deviceNum);//当前灵居设备sn
		params.put("areaId", areaId);//修改的room 房间id
		params.put("switchData", switchData);// [{"keyValue":"1","keyName":"音乐","areaIdOther":"","type":444},{"keyName":"mdjdl","areaIdOther":"","type":1036}]    // 字段必须有
		params.put("userId", AVUser.getCurrentUser());// 开发者用户id 必传字段

		LeanCloudUtils.callFunctionInBackground("addLivingW1Switch", params, callback);
	}

	/**
	 * 获取灵居音乐型号
	 * @param callback
	 */
	public static void getLivingMusicModel(FunctionCallback<AVBaseInfo<ArrayList<MusicEntity>>> callback) {
		// No device is involved; only the current user is sent.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AVUser.getCurrentUser());// 开发者用户id 必传字段
		LeanCloudUtils.callFunctionInBackground("getLivingMusicModel", params, callback);
	}

	/**
	 * 编辑在线指令
	 * 
	 * @param keyNum     设备sn
	 * @param command    指令
	 * @param callback
	 */
	public static void editLivingLockCommand(String keyNum, String command, FunctionCallback<AVBaseInfo<String>> callback) {
		// keyNum is sent under the key deviceNum, so the parameter name and the request key
		// differ.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceNum", keyNum);//当前灵居设备sn  字段必须有
		params.put("command", command);//指令
		params.put("userId", AVUser.getCurrentUser());// 开发者用户id 必传字段
		LeanCloudUtils.callFunctionInBackground("editLivingLockCommand", params, callback);
	}

	/**
	 * 获取音乐按钮列表
	 * @param musicId
	 * @param callback
	 */
	public static void getLivingMusicButton(String musicId, FunctionCallback<AVBaseInfo<ArrayList<MusicButtonEntity>>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// musicId is sent under the plain key id.
		params.put("id", musicId);
		params.put("userId", AVUser.getCurrentUser());// 开发者用户id 必传字段
		LeanCloudUtils.callFunctionInBackground("getLivingMusicButton", params, callback);
	}

}
