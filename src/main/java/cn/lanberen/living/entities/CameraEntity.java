/*
 * Parcelable model of a camera device: names, model, vendor, owner, network and version details,
 * server record fields and several flags, with plain accessors. writeToParcel and the Parcel
 * constructor mirror each other, and each boolean travels as a single byte that reads back true
 * when nonzero. The three Object fields detailInfo, deviceAlarm and deviceKind are not parcelled,
 * so they are null in a copy rebuilt from a Parcel. The int constants are type codes; this class
 * itself never compares them with any field.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraEntity implements Parcelable {
    public static final Creator<CameraEntity> CREATOR = new Creator<CameraEntity>() {
        @Override
        public CameraEntity createFromParcel(Parcel in) {
            return new CameraEntity(in);
        }

        @Override
        public CameraEntity[] newArray(int size) {
            return new CameraEntity[size];
        }
    };
    /**
     * The codes are not in numeric order as declared (4002, 4007, 4003, 4004, 4005), and no code
     * 4006 is defined here.
     */
    public static final int TYPE_EZ_C2C = 4002;
    public static final int TYPE_EZ_C6 = 4007;
    public static final int TYPE_LC_TP1 = 4003;
    public static final int TYPE_LC_TC1 = 4004;
    public static final int TYPE_LC_TK3 = 4005;
    private String nickName;
    private String deviceModel;
    private boolean isOnline;
    private String deviceNum;
    private String deviceVenture;
    private String ownerMobile;
    private String deviceCode;
    /**
     * Parcelled right after deviceVenture rather than in declaration order, so copy the read and
     * write order from the two methods, not from this field list.
     */
    private int deviceKindNum;

    private String id;//第四方的id

    private String ssid;
    private boolean isOwner;
    /**
     * Untyped and excluded from the parcel, like deviceAlarm and deviceKind below.
     */
    private Object detailInfo;
    private Object deviceAlarm;
    private Object deviceKind;
    private String iconUrl;
    private int versionCode;
    private String versionName;
    private int channelId;
    private String clientIP;
    private String deviceId;


    private boolean checkBetaRom;

    private String objectId;
    private boolean status;
    private boolean isTaste;
    private int activeCount;
    private String createdAt;
    private String updatedAt;

    public CameraEntity() {
    }

    protected CameraEntity(Parcel in) {
        nickName = in.readString();
        deviceModel = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        isOnline = in.readByte() != 0;
        deviceNum = in.readString();
        deviceVenture = in.readString();
        // deviceKindNum sits between deviceVenture and ownerMobile in both parcel methods; moving
        // it on one side shifts every later field.
        deviceKindNum = in.readInt();
        ownerMobile = in.readString();
        deviceCode = in.readString();
        id = in.readString();
        ssid = in.readString();
        isOwner = in.readByte() != 0;
        iconUrl = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        channelId = in.readInt();
        clientIP = in.readString();
        deviceId = in.readString();
        // The last five booleans and ints keep the same relative order as the write side:
        // checkBetaRom, objectId, status, isTaste, activeCount.
        checkBetaRom = in.readByte() != 0;
        objectId = in.readString();
        status = in.readByte() != 0;
        isTaste = in.readByte() != 0;
        activeCount = in.readInt();
        createdAt = in.readString();
        updatedAt = in.readString();
    }


    /**
     * Writes 24 fields, each at the same position the Parcel constructor reads it; an insertion,
     * removal or reordering on one side alone misreads every field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(deviceModel);
        // Booleans are written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isOnline ? 1 : 0));
        dest.writeString(deviceNum);
        dest.writeString(deviceVenture);
        dest.writeInt(deviceKindNum);
        dest.writeString(ownerMobile);
        dest.writeString(deviceCode);
        dest.writeString(id);
        dest.writeString(ssid);
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeString(iconUrl);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeInt(channelId);
        dest.writeString(clientIP);
        dest.writeString(deviceId);
        dest.writeByte((byte) (checkBetaRom ? 1 : 0));
        dest.writeString(objectId);
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeByte((byte) (isTaste ? 1 : 0));
        dest.writeInt(activeCount);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

    public int getDeviceKindNum() {
        return deviceKindNum;
    }

    public void setDeviceKindNum(int deviceKindNum) {
        this.deviceKindNum = deviceKindNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * The accessor pair is isOnline and setOnline, and isOwner and isTaste follow the same
     * pattern, so their setters drop the "is" prefix.
     */
    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getDeviceVenture() {
        return deviceVenture;
    }

    public void setDeviceVenture(String deviceVenture) {
        this.deviceVenture = deviceVenture;
    }

    public String getOwnerMobile() {
        return ownerMobile;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setOwnerMobile(String ownerMobile) {
        this.ownerMobile = ownerMobile;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isCheckBetaRom() {
        return checkBetaRom;
    }

    public void setCheckBetaRom(boolean checkBetaRom) {
        this.checkBetaRom = checkBetaRom;
    }

    /**
     * Returned exactly as set; after a trip through a Parcel this is null because the field is not
     * written.
     */
    public Object getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(Object detailInfo) {
        this.detailInfo = detailInfo;
    }

    public Object getDeviceAlarm() {
        return deviceAlarm;
    }

    public void setDeviceAlarm(Object deviceAlarm) {
        this.deviceAlarm = deviceAlarm;
    }

    public Object getDeviceKind() {
        return deviceKind;
    }

    public void setDeviceKind(Object deviceKind) {
        this.deviceKind = deviceKind;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Parcelled as a byte right after objectId; false when never set.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isTaste() {
        return isTaste;
    }

    public void setTaste(boolean taste) {
        isTaste = taste;
    }

    /**
     * An int parcelled just before createdAt; 0 when never set.
     */
    public int getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    /**
     * createdAt and updatedAt are kept as plain Strings; no date parsing happens in this class.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
