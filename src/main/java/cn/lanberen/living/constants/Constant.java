/*
 * String constants for notification codes, a device-info file name, gateway model tags and a key;
 * the codes are strings, so compare them with equals rather than as numbers.
 */
package cn.lanberen.living.constants;

public class Constant {

    // 指纹锁删除
    public static final String FINGERPRINT_LOCK_REMOVE = "10";
    public static final String FINGERPRINT_LOCK_CANCEL_SHARE = "1001";
    public static final String CAMERA_DELETE = "1002";
    public static final String FINGERPRINT_LOCK_SHARE = "1003";
    public static final String SHARE_EXPIRE = "1004";

    public static final String GATEWAY_RESET = "9";// 重置网关通知

    public static final String DEVICE_UPGRDE_SUCCESS = "12";// 设备升级成功

    public static final String FILE_DEVICE_INFO = "fileDeviceInfo";

    public static final String W1_GATEWAY = "W1";// W1网关
    public static final String W2_GATEWAY = "W2";// W2网关

    /**
     * Differs from ParcelableKey.KEY_DEVICE_NUM, which is device_num.
     */
    public static final String KEY_DEVICE_NUM = "deviceNum";

}
