/*
 * Holds integer error codes, unlike the string codes in Constant.
 */
package cn.lanberen.living.constants;

public class ErrorCodes {
    /**
     * 设备不在线
     */
    public static final int ERROR_DEVICE_IS_OFFLINE = 20007;
}
