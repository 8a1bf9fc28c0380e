/*
 * Generic response envelope filled by Gson. The payload and the message accept several JSON key
 * names, and code 0 means success. Local failures go into the same code field:
 * setErrorCode(Throwable) maps exception types to fixed codes, and getErrorMessage(Context) turns
 * those codes into fixed Chinese messages, falling back to the stored message.
 */
package cn.lanberen.lib.entities;

import android.content.Context;

import cn.lanberen.lib.utils.LogUtils;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class HttpResponseEntity<T> {
    public static final int SUCCESS = 0;

    public static final int EXCEPTION = 10001;
    public static final int JSON_PARSE_EXCEPTION = 10000;


    public static final int IO_EXCEPTION = -100001;
    public static final int UNKNOWN_HOST_EXCEPTION = -100002;
    public static final int MALFORMED_URL_EXCEPTION = -100003;
    public static final int SOCKET_TIME_OUT_EXCEPTION = -100004;
    public static final int RECEIVE_RESPONSE_TIME_OUT_EXCEPTION = -100005;

    /**
     * Any of the keys result, devRCU or sceneHandlers in the JSON fills this field.
     */
    @SerializedName(value = "result", alternate = {"devRCU", "sceneHandlers"})
    private T result;
    /**
     * Not annotated, so it maps to the JSON key code; when the key is absent the value stays 0,
     * which isSuccess() treats as success.
     */
    private int code;
    @SerializedName(value = "message", alternate = {"msg", "error"})
    private String error;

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

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public boolean isSuccess(int code) {
        return this.code == code;
    }

    @Override
    public String toString() {
        // Code and message are shown only when LogUtils.DEBUG is set; otherwise the default Object
        // string is returned.
        return LogUtils.DEBUG ? "HttpResponseEntity {code=" + code + ", error='" + error + "'}" : super.toString();
    }


    /**
     * Any code not listed here, including 0 and codes sent by the server, returns the stored
     * message, which may be null.
     */
    public String getErrorMessage(Context context) {
        String message;
        if (code == UNKNOWN_HOST_EXCEPTION) {
            message = "未知的主机地址";
        } else if (code == MALFORMED_URL_EXCEPTION) {
            message = "请求地址格式错误";
        } else if (code == SOCKET_TIME_OUT_EXCEPTION) {
            message = "连接超时";
        } else if (code == JSON_PARSE_EXCEPTION) {
            message = "数据解析错误";
        } else if (code == IO_EXCEPTION) {
            message = "连接超时";
        } else if (code == RECEIVE_RESPONSE_TIME_OUT_EXCEPTION) {
            message = "接收响应超时";
        } else if (code == EXCEPTION) {
            message = "未知错误";
        } else {
            message = error;
        }
        return message;
    }

    /**
     * Subclasses are tested before IOException, because UnknownHostException,
     * MalformedURLException and SocketTimeoutException are all IOExceptions and would otherwise
     * map to IO_EXCEPTION. A Throwable that is not an Exception leaves the code unchanged.
     */
    public void setErrorCode(Throwable e) {
        if (e instanceof UnknownHostException) {
            setErrorCode(UNKNOWN_HOST_EXCEPTION);
        } else if (e instanceof MalformedURLException) {
            setErrorCode(MALFORMED_URL_EXCEPTION);
        } else if (e instanceof SocketTimeoutException) {
            setErrorCode(SOCKET_TIME_OUT_EXCEPTION);
        } else if (e instanceof IOException) {
            setErrorCode(IO_EXCEPTION);
        } else if (e instanceof Exception) {
            setErrorCode(EXCEPTION);
        }
    }
}
