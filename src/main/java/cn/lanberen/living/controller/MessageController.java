/*
 * Sends message and push-setting requests to LeanCloud cloud functions. Each method turns its
 * arguments into a parameter map and calls LeanCloudUtils.callFunctionInBackground, and the result
 * comes back through the callback. The methods are a mix of static and instance methods and keep
 * no state. Several attach the current AVUser. Bulk deletion checks for an empty selection on the
 * client and never contacts the server in that case.
 */
package cn.lanberen.living.controller;

import android.text.TextUtils;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.base.BaseActivity;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.BaseListEntity;
import cn.lanberen.living.entities.MessageEntity;
import cn.lanberen.living.entities.MessageSettingEntity;
import cn.lanberen.living.entities.MsgSettingEnty;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: MessageController
 * @Description: 消息及推送设置
 */
public class MessageController {
	// 获取消息
	public static void getLivingMessageList(PageEntity pageInfo,
											int msgType, long time, String deviceId,
											final FunctionCallback<AVBaseInfo<BaseListEntity<MessageEntity>>> callback) {
		HashMap<String, Object> parms = new HashMap<String, Object>();
		parms.put("msgType", msgType);
		parms.put("deviceId", deviceId);
		parms.put("userId", AVUser.getCurrentUser());
		// PageEntity counts pages from 0 and the server from 1, so pageNum 0 is sent as page 1.
		// rows is the page size.
		parms.put("page", pageInfo.getPageNum() + 1);
		parms.put("rows", pageInfo.getSize());
		// 0 means no time filter, and msgTime is then omitted entirely.
		if (time != 0) {
			parms.put("msgTime", time);
		}
		LeanCloudUtils.callFunctionInBackground("getLivingMessageList", parms,
				callback);
	}

	// 删除消息
	public static void deleteLivingMessage(MessageEntity message,
										   final FunctionCallback<AVBaseInfo> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only the id is sent, with no user.
		params.put("id", message.getId());
		LeanCloudUtils.callFunctionInBackground("deleteLivingMessage", params,
				callback);
	}

	// 消息详情
	public static void getLivingMessageDetailNew(MessageEntity message,
			final FunctionCallback<AVBaseInfo<MessageEntity>> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", message.getId());
		LeanCloudUtils.callFunctionInBackground("getLivingMessageDetailNew", params,
				callback);
	}

	// 批量删除消息
	public static void deleteLivingAllMessage(BaseActivity baseActivity,
			List<String> ids, final FunctionCallback<AVBaseInfo> callback) {
		// An empty list never reaches the server and the callback is not invoked; the dialog is
		// dismissed and a prompt shown instead. ids must be non-null.
		if (ids.size() > 0) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("ids", ids);
			LeanCloudUtils.callFunctionInBackground(
					"deleteLivingAllMessage", params, callback);
		} else {
			baseActivity.dismissDialog();
			baseActivity
					.showToast(baseActivity
							.getString(R.string.no_choice_delete_prompt));
		}
	}

	// 获取设备推送列表
	public void getDevicePushInfo(String deviceNum,
			final FunctionCallback<AVBaseInfo<List<MessageSettingEntity>>> callback) {
		HashMap<String, Object> parms = new HashMap<String, Object>();
		parms.put("deviceNum", deviceNum);
		parms.put("userId", AVUser.getCurrentUser());
		LeanCloudUtils.callFunctionInBackground("getDevicePushInfo", parms,
				callback);
	}

	public void getDoorPushList(String deviceNum,
			final FunctionCallback<AVBaseInfo<List<MessageSettingEntity>>> callback) {
		HashMap<String, Object> parms = new HashMap<String, Object>();
		parms.put("deviceNum", deviceNum);
		parms.put("userId", AVUser.getCurrentUser());
		LeanCloudUtils.callFunctionInBackground("getDoorPushList", parms,
				callback);
	}

	// 获取通道推送信息
	public void getDoorPushInfo(String deviceNum, String doorId, String type,
			final FunctionCallback<AVBaseInfo<MessageSettingEntity>> callback) {
		HashMap<String, Object> parms = new HashMap<String, Object>();
		parms.put("deviceNum", deviceNum);
		parms.put("doorId", doorId);
		// type is sent only when it is non-null and non-empty.
		if (!TextUtils.isEmpty(type)) {
			parms.put("type", type);
		}
		parms.put("userId", AVUser.getCurrentUser());
		LeanCloudUtils.callFunctionInBackground("getDoorPushInfo", parms,
				callback);
	}

	public static void getUserInformationSetting(String deviceNum,
			final FunctionCallback<AVBaseInfo<MsgSettingEnty>> callback) {
		// No user is attached, and the cloud function name is "getLivingPushInfo".
		HashMap<String, Object> parms = new HashMap<String, Object>();
		parms.put("deviceNum", deviceNum);
		LeanCloudUtils.callFunctionInBackground("getLivingPushInfo", parms,
				callback);
	}


	public  static void setUserInformationSetting(MsgSettingEnty msgEnty, String deviceNum,final FunctionCallback<AVBaseInfo> callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceNum", deviceNum);
		// Booleans are sent as integers, true as 1 and false as 0; beginTime and endTime pass
		// through unchanged.
		params.put("isPush", msgEnty.isPush()?1:0);
		params.put("deviceIsPush", msgEnty.isDeviceIsPush()?1:0);
		params.put("mallIsPush", msgEnty.isMallIsPush()?1:0);
		params.put("shareIsPush", msgEnty.isShareIsPush()?1:0);
		params.put("noDisturb", msgEnty.isNoDisturb()?1:0);
		params.put("beginTime",msgEnty.getBeginTime());
		params.put("endTime", msgEnty.getEndTime());
		LeanCloudUtils.callFunctionInBackground("setLivingPushInfo", params, callback);
	}
}
