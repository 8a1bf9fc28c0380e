/*
 * Wraps a cloud response with a numeric code, an error message and a typed result. Gson fills the
 * message from either the "error" or the "msg" key, and isSuccess compares the code with SUCCESS.
 */
package cn.lanberen.leancloud.entities;

import com.google.gson.annotations.SerializedName;

/**
 * <p>云端服务返回的基本信息类</p>
 * <p>result存放主体，error存放错误消息，code（0-成功）</p>
 *
 */
public class AVBaseInfo<T>{
	public static final int SUCCESS = 0;
	private int code;
	@SerializedName(value = "error" , alternate = "msg")
	private String error;
	
	//主体
	private T result;
	
	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public int getErrorCode() {
		return code;
	}
	public void setErrorCode(int errorCode) {
		this.code = errorCode;
	}
	public String getErrorMessage() {
		return error;
	}
	public void setErrorMessage(String errorMessage) {
		this.error = errorMessage;
	}

	public boolean isSuccess(){
		return code == SUCCESS;
	}

	@Override
	public String toString() {
		// The result is left out of the text, so only the code and the message appear.
		return "AVBaseInfo{" +
				"code=" + code +
				", error='" + error + '\'' +
				'}';
	}
}
