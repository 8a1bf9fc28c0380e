/*
 * Maps a DeviceInfo cloud object to typed getters and setters, each reading or writing one field
 * by its key constant. Several settings (detection interval, intrusion protection, per-user safe
 * password, device code, owner mobile and lock status) live inside a single detail-info JSON field
 * instead. getDetailInfo turns that field into a JSONObject, and each of its setters reads the
 * object, changes one key and writes the whole object back. Values change only locally through
 * put, and nothing here saves them.
 */
package cn.lanberen.leancloud.entities;

import android.text.TextUtils;

import cn.lanberen.lib.utils.JsonUtils;
import cn.lanberen.lib.utils.LogUtils;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

import org.json.JSONException;
import org.json.JSONObject;

@AVClassName("DeviceInfo")
public class AVDeviceInfo extends AVObject {
    private static final String NICK_NAME = "nickName";
    public static final String DEVICE_ID = "deviceId";
    public static final String DEVICE_KIND = "deviceKind";
    private static final String DEVICE_NAME = "deviceName";
    private static final String CLIENT_PORT = "clientPort";
    private static final String CLIENT_IP = "clientIp";
    private static final String DEVICE_CODE = "deviceCode"; // 设备Code
    public static final String USER_ID = "userId";
    private static final String DEVICE_MODEL = "deviceModel";    // 设备型号
    private static final String VERSION_NAME = "versionName";   // 设备程序版本
    private static final String VERSION_CODE = "versionCode";

    // 无线路由参数
    private static final String WIFI_NAME = "wifiName";
    private static final String WIFI_RSSI = "wifiRssi";
    private static final String MAC_ADDRESS = "macAddress";
    private static final String DETAIL_INFO = "detailInfo";     // 扩展信息
    private static final String DEVICE_VENTURE = "deviceVenture";   // 设备厂商

    /**
     * Held only as a plain Java field and never put as a cloud field, so it is not part of the
     * object's stored data.
     */
    private AVMyDevice myDevice;

    public static final String DETECTION_INTERVAL = "detectionInterval";    // 探测间隔
    public static final String INTRUSION_PROTECTION = "intrusionProtection";    // 入侵保护
    public static final String IS_ONLINE = "isOnline";
    public static final String DEVICE_KIND_NUM = "deviceKindNum";
    public static final String DEVICE_NUM = "deviceNum";

    public String getNickName() {
        return this.getString(NICK_NAME);
    }

    public void setNickName(String nickName) {
        put(NICK_NAME, nickName);
    }

    public String getDeviceId() {
        return this.getString(DEVICE_ID);
    }

    public void setDeviceId(String deviceId) {
        put(DEVICE_ID, deviceId);
    }

    /**
     * Casts the stored value directly, so the field must hold an AVDeviceKind or be absent.
     */
    public AVDeviceKind getDeviceKind() {
        return (AVDeviceKind) get(DEVICE_KIND);
    }

    public void setDeviceKind(AVDeviceKind kind) {
        put(DEVICE_KIND, kind);
    }

    public String getDeviceName() {
        return this.getString(DEVICE_NAME);
    }

    public void setDeviceName(String deviceName) {
        put(DEVICE_NAME, deviceName);
    }

    public int getClientPort() {
        return this.getInt(CLIENT_PORT);
    }

    public void setClientPort(int port) {
        put(CLIENT_PORT, port);
    }

    public String getClientIp() {
        return this.getString(CLIENT_IP);
    }

    public void setClientIp(String ip) {
        put(CLIENT_IP, ip);
    }

    public int getDeviceKindNum() {
        return this.getInt(DEVICE_KIND_NUM);
    }

    public void setDeviceKindNum(int kindNum) {
        put(DEVICE_KIND_NUM, kindNum);
    }

    public String getDeviceModel() {
        return this.getString(DEVICE_MODEL);
    }

    public void setDeviceModel(String deviceModel) {
        put(DEVICE_MODEL, deviceModel);
    }

    public String getWifiName() {
        return this.getString(WIFI_NAME);
    }

    public void setWifiName(String wifiName) {
        put(WIFI_NAME, wifiName);
    }

    /**
     * The signal strength is kept as a string under the wifiRssi key, not as a number.
     */
    public String getWifiStrength() {
        return this.getString(WIFI_RSSI);
    }

    public void setWifiStrength(String wifiStrength) {
        put(WIFI_RSSI, wifiStrength);
    }

    public String getMacAddress() {
        return this.getString(MAC_ADDRESS);
    }

    public void setMacAddress(String macAddress) {
        put(MAC_ADDRESS, macAddress);
    }

    public String getDeviceVenture() {
        return getString(DEVICE_VENTURE);
    }

    public void setDeviceVenture(String venture) {
        put(DEVICE_VENTURE, venture);
    }

    public boolean isOnline() {
        return this.getBoolean(IS_ONLINE);
    }

    /**
     * Reports false when there is no detail info, when the lockStatus key is missing, or when its
     * value cannot be read as a boolean.
     */
    public boolean getLockStatus() {
        try {
            JSONObject jsonObject = getDetailInfo();
            if (jsonObject == null || !jsonObject.has("lockStatus")) {
                return false;
            }

            return jsonObject.getBoolean("lockStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public JSONObject getDetailInfo() {
        // A stored JSONObject is returned as it is. Any other non-null value goes through
        // JsonUtils.toJSONObject, which gives a separate object from the stored value. A missing
        // field gives null. Changes to the result therefore reach the field only once they are
        // passed back to setDetailInfo.
        Object json = get(DETAIL_INFO);
        if (json instanceof JSONObject) {
            json = (JSONObject) json;
        } else if (json != null) {
            json = JsonUtils.toJSONObject(json);
        } else {
            json = null;
        }

        return (JSONObject) json;
    }
    
    public void setDetailInfo(Object obj){
    	put(DETAIL_INFO, obj);
    }

    public int getDetectionInterval() {
        JSONObject detailJson = getDetailInfo();
        // Returns 0 when the detail info or the key is missing, or when the value cannot be read
        // as an int.
        if (detailJson != null && detailJson.has(AVDeviceInfo.DETECTION_INTERVAL)) {
            try {
                return detailJson.getInt(AVDeviceInfo.DETECTION_INTERVAL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void setDetectionInterval(int interval) {
        // Starts a new JSONObject when no detail info exists, so the first setting creates the
        // field; other keys already in it are kept.
        JSONObject detailJson = getDetailInfo();
        if (detailJson == null) {
            detailJson = new JSONObject();
        }

        try {
            detailJson.put(AVDeviceInfo.DETECTION_INTERVAL, interval);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Needed because the object from getDetailInfo may be a converted copy rather than the
        // stored field.
        setDetailInfo(detailJson);
    }

    public boolean isIntrusionProtection() {
        JSONObject detailJson = getDetailInfo();
        // Gives false when the key is missing or its value is not readable as a boolean.
        if (detailJson != null && detailJson.has(AVDeviceInfo.INTRUSION_PROTECTION)) {
            try {
                return detailJson.getBoolean(AVDeviceInfo.INTRUSION_PROTECTION);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setIntrusionProtection(boolean enable) {
        // Uses the same read, update and write-back steps as setDetectionInterval, touching only
        // the intrusionProtection key.
        JSONObject detailJson = getDetailInfo();
        if (detailJson == null) {
            detailJson = new JSONObject();
        }

        try {
            detailJson.put(AVDeviceInfo.INTRUSION_PROTECTION, enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setDetailInfo(detailJson);
    }

    public AVMyDevice getMyDevice() {
        return myDevice;
    }

    public void setMyDevice(AVMyDevice myDevice) {
        this.myDevice = myDevice;
    }

    public void setIsOnline(boolean isOnline) {
        put(IS_ONLINE, isOnline);
    }

    public String getVersionName() {
        return getString(VERSION_NAME);
    }

    public String getOwnerMobile() {
        JSONObject detailJson = getDetailInfo();
        LogUtils.d("AVDeviceInfo", "has detail info: " + (detailJson != null));
        // Reads ownerMobile from the detail info. When it is missing or unreadable, the method
        // falls back to the current user's phone number.
        if (detailJson != null && detailJson.has("ownerMobile")) {
            try {
                return detailJson.getString("ownerMobile");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 兼容之前的设备
        return AVUser.getCurrentUser().getMobilePhoneNumber();
    }

    public int getVersionCode() {
        // The version code is stored as text and parsed, so "12" gives 12, while an empty, missing
        // or non-numeric value gives 0.
        String code = getString(VERSION_CODE);
        if (!TextUtils.isEmpty(code)) {
            try {
                return Integer.parseInt(code);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * 根据设备id判断是否为蓝牙设备
     */
    public boolean isBluetoothDevice() {
        String deviceId = getDeviceId();
        // Returns true only for a non-empty id that begins with "c2"; a null or empty id gives
        // false.
        if (!TextUtils.isEmpty(deviceId)
                && deviceId.startsWith("c2")) {
            return true;
        }
        return false;
    }

    /**
     * The detail info keys each safe password by a user's object id, so each user reads only the
     * entry under their own id. With no logged-in user, or with no entry for that id, the result
     * is an empty string.
     */
    public String getSafePassword() {
        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            return "";
        }

        JSONObject detailJson = getDetailInfo();
        if (detailJson != null && detailJson.has(user.getObjectId())) {
            try {
                return detailJson.getString(user.getObjectId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void setSafePassword(String safePwd) {
        // Does nothing when no user is logged in. Otherwise it adds or overwrites the entry under
        // the user's object id and writes the detail info back.
        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            return;
        }

        JSONObject detailJson = getDetailInfo();
        if (detailJson == null) {
            detailJson = new JSONObject();
        }

        try {
            detailJson.put(user.getObjectId(), safePwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setDetailInfo(detailJson);
    }

    public String getDeviceCode() {
        // Read from the detail info rather than from a top-level field; gives an empty string when
        // it is absent.
        JSONObject detailJson = getDetailInfo();
        if (detailJson != null && detailJson.has(DEVICE_CODE)) {
            try {
                return detailJson.getString(DEVICE_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
