/*
 * Holds one bound device record that Gson fills from JSON, using @SerializedName where a JSON key
 * differs from the field name. Most members are plain getters and setters. A few derive answers
 * from stored fields: the device category from deviceKindNum, the Bluetooth status from a
 * deviceNum prefix, and sharing rights from the owner flag plus the per-feature share settings.
 * Only the nickname and online setters notify data-binding observers, so other changes made after
 * a view binds are not pushed to it.
 */
package cn.lanberen.living.entities;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GatewayEntity extends BaseObservable {
    /**
     * Kind codes compared against deviceKindNum by isGatewayOrLock.
     */
    public static final int TYPE_GATEWAY = 1008;
    public static final int TYPE_LOCK = 1009;

    private String id;
    private String ownerMobile;
    private String versionName;
    private String versionCode;
    private String buyUrl;
    private String versionDesc;
    private String nickName;
    private String deviceNum;
    /**
     * Gson reads this field from, and writes it to, the JSON key pswProtect.
     */
    @SerializedName("pswProtect")
    private String safePassword;
    private String deviceVenture;
    private String deviceModel;
    private String iconUrl;
    private boolean isOnline;
    private boolean isOwner;
    private boolean isTaste;
    private int deviceKindNum;
    private int shareConfig_lock;
    private int shareConfig_camera;
    private int shareConfig_finger;
    private int channelId;
    private int channel;
    private String channelPicUrl;
    private long bindTime;
    private boolean acceptStatus;
    private boolean acceptDate;
    private int detectionInterval;
    private boolean intrusionProtection;
    /**
     * Typed as Object, so Gson stores whatever the JSON holds here as generic maps, lists, numbers
     * or strings, and callers must cast.
     */
    private Object detailInfo;
    private Object deviceId;
    /**
     * Stays null after deserialization when the key is absent; getRefDevices hides that from
     * callers.
     */
    private ArrayList<CameraEntity> refDevices;
    private List<LingpuEntity> lingPu;
    private List<LingpuEntity> bell;
    private List<LingpuEntity> door;
    /**
     * Read from and written to the JSON key isPush.
     */
    @SerializedName("isPush")
    private boolean push;
    private boolean lockStatus;
    /**
     * Static form of the Bluetooth test, for callers that have only a device number. It is true
     * only for a non-empty number that starts with the prefix "c2", so null or "" gives false. The
     * instance method repeats this rule, so both must change together.
     */
    public static boolean isBluetoothDevice(String deviceNum) {
        return !TextUtils.isEmpty(deviceNum) && deviceNum.startsWith("c2");
    }

    public List<LingpuEntity> getLingPu() {
        return lingPu;
    }

    public void setLingPu(List<LingpuEntity> lingPu) {
        this.lingPu = lingPu;
    }

    public List<LingpuEntity> getBell() {
        return bell;
    }

    public void setBell(List<LingpuEntity> bell) {
        this.bell = bell;
    }

    public List<LingpuEntity> getDoor() {
        return door;
    }

    public void setDoor(List<LingpuEntity> door) {
        this.door = door;
    }

    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Bindable
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        // Notifies observers of binding property id 4 after the field is set, so bound views
        // re-read the value. Setting the same value again still fires the notification.
        notifyPropertyChanged(4);
    }

    public boolean isLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(boolean lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public int getDeviceKindNum() {
        return deviceKindNum;
    }

    public void setDeviceKindNum(int deviceKindNum) {
        this.deviceKindNum = deviceKindNum;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    @Bindable
    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
        // Same pattern as setNickName, with property id 6. The other setters here do not notify,
        // so only these two values refresh live.
        notifyPropertyChanged(6);
    }

    public String getOwnerMobile() {
        return ownerMobile;
    }

    public void setOwnerMobile(String ownerMobile) {
        this.ownerMobile = ownerMobile;
    }

    /**
     * Replaces a null list with a new empty one and stores it, so callers never get null and items
     * they add stay in this entity. A later setRefDevices(null) brings back this lazy path.
     */
    public ArrayList<CameraEntity> getRefDevices() {
        if (refDevices == null) {
            refDevices = new ArrayList<>();
        }
        return refDevices;
    }

    public boolean isTaste() {
        return isTaste;
    }

    public void setTaste(boolean taste) {
        isTaste = taste;
    }

    public void setRefDevices(ArrayList<CameraEntity> refDevices) {
        this.refDevices = refDevices;
    }

    /**
     * Exposes shareConfig_lock under a shorter name; getCamera and getFinger do the same for their
     * share settings.
     */
    public int getLock() {
        return shareConfig_lock;
    }

    public void setLock(int shareConfig_lock) {
        this.shareConfig_lock = shareConfig_lock;
    }

    public int getCamera() {
        return shareConfig_camera;
    }

    public void setCamera(int shareConfig_camera) {
        this.shareConfig_camera = shareConfig_camera;
    }

    public int getFinger() {
        return shareConfig_finger;
    }

    public void setFinger(int shareConfig_finger) {
        this.shareConfig_finger = shareConfig_finger;
    }

    /**
     * Owners always have lock rights; others have them only when shareConfig_lock is exactly 1.
     * Example: isOwner false with shareConfig_lock 2 gives false, and isOwner true with 0 gives
     * true.
     */
    public boolean getSharePowerWithLock(){
        return isOwner || shareConfig_lock == 1;
    }
    /**
     * Same rule as getSharePowerWithLock, applied to the camera share setting; the finger setting
     * has no matching method.
     */
    public boolean getSharePowerWithCamera(){
        return isOwner || shareConfig_camera == 1;
    }

    // 摄像头类设备的类型编号
    public boolean isCamera() {
        // True only for the four kind codes 4002 through 4005. Any other code gives false,
        // including 0 when the field was never set.
        return deviceKindNum == 4002 || deviceKindNum == 4004 ||
                deviceKindNum == 4005 || deviceKindNum == 4003;
    }

    /**
     * Matches only the two kind constants declared at the top of the class.
     */
    public boolean isGatewayOrLock() {
        return deviceKindNum == TYPE_GATEWAY || deviceKindNum == TYPE_LOCK;
    }


    // 是不是蓝牙设备
    public boolean isBluetoothDevice() {
        // Checks this entity's deviceNum with the same prefix rule as the static overload.
        return !TextUtils.isEmpty(deviceNum) && deviceNum.startsWith("c2");
    }

    public String getSafePassword() {
        return safePassword;
    }

    public boolean isIntrusionProtection() {
        return intrusionProtection;
    }

    public int getDetectionInterval() {
        return detectionInterval;
    }

    public String getDeviceVenture() {
        return deviceVenture;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setSafePassword(String safePassword) {
        this.safePassword = safePassword;
    }


    public void setIntrusionProtection(boolean intrusionProtection) {
        this.intrusionProtection = intrusionProtection;
    }

    public void setDetectionInterval(int detectionInterval) {
        this.detectionInterval = detectionInterval;
    }

    public Object getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(Object detailInfo) {
        this.detailInfo = detailInfo;
    }

    public Object getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Object deviceId) {
        this.deviceId = deviceId;
    }

    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public boolean isAcceptStatus() {
        return acceptStatus;
    }

    public void setAcceptStatus(boolean acceptStatus) {
        this.acceptStatus = acceptStatus;
    }

    public boolean isAcceptDate() {
        return acceptDate;
    }

    public void setAcceptDate(boolean acceptDate) {
        this.acceptDate = acceptDate;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getChannelPicUrl() {
        return channelPicUrl;
    }

    public void setChannelPicUrl(String channelPicUrl) {
        this.channelPicUrl = channelPicUrl;
    }

    public void setDeviceVenture(String deviceVenture) {
        this.deviceVenture = deviceVenture;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

}
