/*
 * Sends gateway management requests to LeanCloud cloud functions. Each method builds a fresh
 * parameter map and hands it to LeanCloudUtils.callFunctionInBackground together with a function
 * name, and the result comes back only through the caller's callback. The methods share no state
 * and can be called in any order. Only the add, remove and nickname calls attach the current
 * AVUser, and the upgrade query sends the device number under a different key from the rest.
 */
package cn.lanberen.living.controller;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.living.entities.GatewayVersionEntity;
import cn.lanberen.living.entities.NetworkEntity;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * @ClassName: GatewayController
 * @Description:网关操作回调(增加删除连接主机、通道设置)
 */
public class GatewayController {
	// 增加、连接主机
	public void addGateway(String deviceNum,
			final FunctionCallback<AVBaseInfo> callback) {
		// The value stored under "userId" is the AVUser object returned by getCurrentUser(), not a
		// string id; the cloud function receives whatever the SDK serializes for it.
		HashMap<String, Object> parms = new HashMap<String, Object>();
		parms.put("deviceNum", deviceNum);
		parms.put("userId", AVUser.getCurrentUser());
		LeanCloudUtils.callFunctionInBackground("addLiving", parms, callback);
	}

	// 删除设备
	public void removeGateway(String deviceNum,
			final FunctionCallback<AVBaseInfo> callback) {
		// Removal sends the same two parameters as addGateway; only the cloud function name
		// differs.
		HashMap<String, Object> parms = new HashMap<String, Object>();
		parms.put("deviceNum", deviceNum);
		parms.put("userId", AVUser.getCurrentUser());
		LeanCloudUtils.callFunctionInBackground("removeLiving", parms, callback);
	}

	// 修改通道昵称
	public void setLivingNickName(String deviceNum, String nickName,
			int channel, final FunctionCallback<AVBaseInfo> callback) {
		HashMap<String, Object> parms = new HashMap<String, Object>();
		parms.put("deviceNum", deviceNum);
		parms.put("userId", AVUser.getCurrentUser());
		parms.put("nickName", nickName);
		// channel is autoboxed to Integer, and nickName is passed as given without any emptiness
		// check.
		parms.put("channel", channel);
		LeanCloudUtils.callFunctionInBackground("setLivingNickName", parms,
				callback);
	}

	/**
	 * 
	 * @Title: getNetworkInfo
	 * @Description: 网关网络信息
	 * @param deviceNum
	 * @param callback
	 * @return void
	 */
	public void getNetworkInfo(String deviceNum,
			final FunctionCallback<AVBaseInfo<NetworkEntity>> callback) {
		HashMap<String, Object> parms = new HashMap<String, Object>();
		parms.put("deviceNum", deviceNum);
		// No user is attached here, and the cloud function is named "getWifiInfo" rather than
		// after this method.
		LeanCloudUtils.callFunctionInBackground("getWifiInfo", parms, callback);
	}

	/**
	 * 
	 * @Title: getGatewayUpgradeMsg
	 * @Description:获取升级信息
	 * @param deviceNum
	 * @param callback
	 *            void
	 */
	public void getGatewayUpgradeMsg(String deviceNum,
			final FunctionCallback<AVBaseInfo<GatewayVersionEntity>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// This function expects the device number under "devId" instead of the "deviceNum" key
		// used by the other calls.
		params.put("devId", deviceNum);
		LeanCloudUtils.callFunctionInBackground("gatewayUpgradeMsg", params,
				callback);
	}

	// 设置通道开关
	public void setLivingCtrKg(String deviceNum, String ctrKg,
			final FunctionCallback<AVBaseInfo<String>> callback) {
		HashMap<String, Object> parms = new HashMap<String, Object>();
		parms.put("deviceNum", deviceNum);
		// ctrKg is forwarded unchanged as a string, and no user is attached to the request.
		parms.put("ctrKg", ctrKg);
		LeanCloudUtils.callFunctionInBackground("setLivingCtrKg", parms,
				callback);
	}
}
