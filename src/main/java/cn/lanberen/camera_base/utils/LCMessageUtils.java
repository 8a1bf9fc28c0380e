/*
 * Turns an Android Message carrying a camera business result into user-facing Chinese text,
 * optionally showing it as a toast. getErrorMessage and the two-argument showToast both delegate
 * to the three-argument showToast and differ only in whether a toast appears. getPlayFailMsg
 * separately maps a playback error code string held in msg.obj to a fixed message.
 */
package cn.lanberen.camera_base.utils;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.lanberen.camera_base.controller.business.Business;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ToastUtils;

/**
 * 错误信息处理工具类
 */
public class LCMessageUtils {
	private final static String TAG = LCMessageUtils.class.getSimpleName();
	public static int CODE_ALARM_STATUS_SUCCESS = 555;	//设置报警开关 成功
	public static int CODE_ALARM_STATUS_FAIL = 556;  //设置报警开关 失败
	public static String getErrorMessage(Context ctx, Message msg) {
		return showToast(ctx, msg, false);
	}

	public static String showToast(Context ctx, Message msg){
		return showToast(ctx, msg, true);
	}

	public static String showToast(Context ctx, Message msg, boolean showToast){
//		0:失败,1:成功,2:错误信息返回
		String errorMsg;
		// An arg1 of 0 means msg.obj holds a Business.RetObject; any other value yields a generic
		// text, e.g. arg1 5 gives "错误信息：5".
		int code = msg.arg1;
		LogUtils.d(TAG, "错误编号 code : " + code);
		switch (code) {
			case 0:			//返回消息
				// The cast requires msg.obj to be a RetObject whenever arg1 is 0.
				Business.RetObject retObject = (Business.RetObject) msg.obj;
				switch (retObject.mErrorCode) {
					case 0:	//失败
						errorMsg = retObject.mMsg;	//只是返回，失败
						break;
					case 1:	//成功
						errorMsg = retObject.mMsg;	//只是返回，成功
						break;
					case -1000:
						// For -1000 the network-error text is used only when the server message is
						// null or empty.
						if(TextUtils.isEmpty(retObject.mMsg)){
							errorMsg = "网络异常，请稍后再试";
						}else {
							errorMsg = retObject.mMsg;
						}
						break;
					case 2://服务器返回错误信息
						errorMsg = retObject.mMsg;	//只是返回，错误信息
						LogUtils.d(TAG , retObject.mMsgCode + " " + retObject.mMsg);
						// Matching uses contains, so mMsgCode must be non-null here and a code
						// inside a longer string still matches; the first matching branch wins,
						// and unknown codes keep the server's mMsg.
						if (retObject.mMsgCode.contains("SM1006")) {
							errorMsg = "短信发送过于频繁，请稍后再试";
						} else if (retObject.mMsgCode.contains("OP1001")) {
							errorMsg = "操作失败";
						} else if (retObject.mMsgCode.contains("OP1002")) {
							errorMsg = "参数错误,参数缺失";
						} else if (retObject.mMsgCode.contains("OP1003")) {
							errorMsg = "参数取值不合法，请修正参数值";
						} else if (retObject.mMsgCode.contains("OP1006")) {
							errorMsg = "SDK异常";
						} else if (retObject.mMsgCode.contains("OP1007")) {
							errorMsg = "无效的方法调用";
						} else if (retObject.mMsgCode.contains("OP1008")) {
							errorMsg = "appId为空";
						} else if (retObject.mMsgCode.contains("OP1009")) {
							errorMsg = "权限不足，设备可能已被绑定";
						} else if (retObject.mMsgCode.contains("OP1010")) {
							errorMsg = "应用被冻结";
						} else if (retObject.mMsgCode.contains("OP1011")) {
							errorMsg = "当天调用接口次数已达上限";
						} else if (retObject.mMsgCode.contains("DV1001")) {
							errorMsg = "设备已被他人绑定";
						} else if (retObject.mMsgCode.contains("DV1007")) {
							errorMsg = "设备离线";
						} else if (retObject.mMsgCode.contains("DV1009")) {
							errorMsg = "设备正忙，请稍后再试";
						} else {
							errorMsg = retObject.mMsg;
						}
						break;
					default:
						errorMsg = retObject.mMsg;
						break;
				}
				break;
			default:
				errorMsg = "错误信息：" + msg.arg1;
				break;
		}
		// A null message is returned as null and no toast is shown.
		if(errorMsg != null && showToast) {
			ToastUtils.show(ctx,errorMsg);
		}
		return errorMsg;
	}

	public static String getPlayFailMsg(Message msg){
		String code = null;
		if(msg != null && msg.obj != null) {
			// The cast requires msg.obj to be a String.
			code = (String) msg.obj;
		}
		String errorMsg;
		// 无错误码时走默认提示
		switch (code == null ? "" : code) {
			case "OP1002":
				errorMsg = "参数格式错误";
				break;
			case "OP1009":
				errorMsg = "权限不足，设备可能已被删除";
				break;
			case "DV1001":
				errorMsg = "设备已被他人绑定";
				break;
			case "DV1009":
				errorMsg = "设备正忙，请稍后再试";
				break;
			default:
				errorMsg = "播放加载失败";
				break;
		}
		return errorMsg;
	}

}
