/*
 * Sends room management and switch-control requests to cloud functions through
 * LeanCloudUtils.callFunctionInBackground and returns results asynchronously through the caller's
 * callback. Every request adds the current AVUser under userId, so what the server sees depends on
 * who is logged in. saveArea picks between the add and edit functions by whether the entity
 * already has an area id. pushControlCommand also sends the id of the app installation that issues
 * the command.
 */
package cn.lanberen.living.controller;

import android.text.TextUtils;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.W1SwitchEntity;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 房间相关接口
 */
public class AreaController {

	/**
	 * 删除房间
	 */
	public void deleteArea(String id, FunctionCallback<AVBaseInfo> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		// The AVUser object itself is put in the map, not its object id string; the other methods
		// here do the same.
		params.put("userId", AVUser.getCurrentUser());
		LeanCloudUtils.callFunctionInBackground("removeArea", params, callback);
	}

	/**
	 * 保存房间，增加和编辑
	 * 
	 * @param areaEntity
	 * @param callback
	 */
	public void saveArea(AreaEntity areaEntity, FunctionCallback<AVBaseInfo> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("areaName", areaEntity.getAreaName());
		params.put("picture", areaEntity.getImageUrl());
		params.put("deviceNum", areaEntity.getDeviceNum());
		params.put("userId", AVUser.getCurrentUser());
		// TextUtils.isEmpty is true for both null and "", so an entity without an area id goes to
		// addArea and no id key is sent. For example, areaId "a1" calls editArea with id "a1".
		if (TextUtils.isEmpty(areaEntity.getAreaId())) {//新增
			LeanCloudUtils.callFunctionInBackground("addArea", params, callback);
		} else {//编辑
			params.put("id", areaEntity.getAreaId());
			LeanCloudUtils.callFunctionInBackground("editArea", params, callback);
		}
	}

	/**
	 * 获取房间列表(分页)
	 * 
	 * @param deviceNum
	 * @param currentPage
	 * @param callback
	 */
	public void getAreaList(String deviceNum, int currentPage, int pageCount, FunctionCallback<AVBaseInfo<ArrayList<AreaEntity>>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceNum", deviceNum);
		params.put("userId", AVUser.getCurrentUser());
		// currentPage goes under page and pageCount under rows, so pageCount is the page size, not
		// a number of pages.
		params.put("page", currentPage);
		params.put("rows", pageCount);
		LeanCloudUtils.callFunctionInBackground("getAreaList", params, callback);
	}

	/**
	 * 获取没有设置监控的房间列表
	 * 
	 * @param deviceNum
	 * @param callback
	 */
	public void getNoCameraAreaList(String deviceNum, FunctionCallback<AVBaseInfo<ArrayList<AreaEntity>>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceNum", deviceNum);
		params.put("userId", AVUser.getCurrentUser());
		LeanCloudUtils.callFunctionInBackground("getNoCameraAreaList", params, callback);
	}

	/**
	 * 设置监控位置
	 * 
	 * @param deviceNum
	 * @param cameraNum
	 * @param areaId
	 * @param callback
	 */
	public void setLivingCameraPlace(String deviceNum, String cameraNum, String areaId, FunctionCallback<AVBaseInfo<ArrayList<AreaEntity>>> callback) {
		// Assigns camera cameraNum on device deviceNum to room areaId. The callback is typed to
		// receive a room list in reply.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceNum", deviceNum);
		params.put("cameraNum", cameraNum);
		params.put("areaId", areaId);
		params.put("userId", AVUser.getCurrentUser());
		LeanCloudUtils.callFunctionInBackground("setLivingCameraPlace", params, callback);
	}

	/**
	 * 获取房间中的面板开关
	 * 
	 * @param deviceNum
	 * @param areaId
	 * @param callback
	 */
	public void getW1AreaSwitchList(String deviceNum, String areaId, FunctionCallback<AVBaseInfo<ArrayList<W1SwitchEntity>>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceNum", deviceNum);
		params.put("areaId", areaId);
		params.put("userId", AVUser.getCurrentUser());
		LeanCloudUtils.callFunctionInBackground("getW1AreaSwitchList", params, callback);
	}

	/**
	 * 推送控制命令
	 * 
	 * @param deviceNum
	 * @param keyValue
	 * @param callback
	 */
	public void pushControlCommand(String deviceNum, String keyValue, FunctionCallback<AVBaseInfo<Object>> callback) {
		// Uses the generic livingCmd2 function, with the fixed ctlType choosing the command kind
		// and keyValue sent as ctlData.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ctlType", 444);//444开关控制,
		params.put("deviceNum", deviceNum);
		params.put("ctlData", keyValue);
		// The installation id is read from AVInstallation at call time, so each command carries
		// the identity of the app instance that sent it as well as the user.
		params.put("installationId", AVInstallation.getCurrentInstallation().getInstallationId());
		params.put("userId", AVUser.getCurrentUser());
		LeanCloudUtils.callFunctionInBackground("livingCmd2", params, callback);
	}
}
