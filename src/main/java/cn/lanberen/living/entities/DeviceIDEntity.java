/*
 * Carries a device record with identity, firmware version, network and activation fields between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel handle the same
 * fields in the same order, so a field added to one must go into the other at the same position.
 * detailInfo and deviceKind are typed Object and skipped by both, so they come back null after a
 * round trip. The one constructor takes a Parcel; there is no no-argument constructor.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceIDEntity implements Parcelable {
	private String id;
	private String deviceCode;
	private boolean push;
	private String versionName;
	private int channel;
	/**
	 * clientIP and the later clientIp are two separate fields, each parcelled and exposed on its
	 * own; setting one leaves the other unchanged.
	 */
	private String clientIP;
	private boolean checkBetaRom;
	private String wifiName;
	private String macAddress;
	private String ssid;
	private String areaId;
	private int deviceKindNum;
	/**
	 * Typed Object and not written to the Parcel, so any instance rebuilt through CREATOR has this
	 * as null.
	 */
	private Object detailInfo;
	private String wifiRssi;
	private String deviceName;
	private String deviceId;
	private String deviceModel;
	private int activeCount;
	private boolean isOnline;
	private boolean isTaste;
	private String nickName;
	private String deviceNum;
	private String deviceVenture;
	private String versionCode;
	private boolean status;
	/**
	 * Like detailInfo, this is typed Object and not parcelled, so it is null after unparcelling.
	 */
	private Object deviceKind;
	private String clientIp;
	private String objectId;
	private String createdAt;
	private String updatedAt;

	/**
	 * Reads fields in exactly the order writeToParcel writes them, skipping detailInfo and
	 * deviceKind as the writer does; each boolean is true for any non-zero byte.
	 */
	protected DeviceIDEntity(Parcel in) {
		id = in.readString();
		deviceCode = in.readString();
		push = in.readByte() != 0;
		versionName = in.readString();
		channel = in.readInt();
		clientIP = in.readString();
		checkBetaRom = in.readByte() != 0;
		wifiName = in.readString();
		macAddress = in.readString();
		ssid = in.readString();
		areaId = in.readString();
		deviceKindNum = in.readInt();
		wifiRssi = in.readString();
		deviceName = in.readString();
		deviceId = in.readString();
		deviceModel = in.readString();
		activeCount = in.readInt();
		isOnline = in.readByte() != 0;
		isTaste = in.readByte() != 0;
		nickName = in.readString();
		deviceNum = in.readString();
		deviceVenture = in.readString();
		versionCode = in.readString();
		status = in.readByte() != 0;
		clientIp = in.readString();
		objectId = in.readString();
		createdAt = in.readString();
		updatedAt = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(deviceCode);
		dest.writeByte((byte) (push ? 1 : 0));
		dest.writeString(versionName);
		dest.writeInt(channel);
		dest.writeString(clientIP);
		dest.writeByte((byte) (checkBetaRom ? 1 : 0));
		dest.writeString(wifiName);
		dest.writeString(macAddress);
		dest.writeString(ssid);
		dest.writeString(areaId);
		dest.writeInt(deviceKindNum);
		dest.writeString(wifiRssi);
		dest.writeString(deviceName);
		dest.writeString(deviceId);
		dest.writeString(deviceModel);
		dest.writeInt(activeCount);
		dest.writeByte((byte) (isOnline ? 1 : 0));
		dest.writeByte((byte) (isTaste ? 1 : 0));
		dest.writeString(nickName);
		dest.writeString(deviceNum);
		dest.writeString(deviceVenture);
		dest.writeString(versionCode);
		dest.writeByte((byte) (status ? 1 : 0));
		dest.writeString(clientIp);
		dest.writeString(objectId);
		dest.writeString(createdAt);
		dest.writeString(updatedAt);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	/**
	 * Android calls createFromParcel to rebuild one entity and newArray to allocate the array when
	 * reading a DeviceIDEntity[].
	 */
	public static final Creator<DeviceIDEntity> CREATOR = new Creator<DeviceIDEntity>() {
		@Override
		public DeviceIDEntity createFromParcel(Parcel in) {
			return new DeviceIDEntity(in);
		}

		@Override
		public DeviceIDEntity[] newArray(int size) {
			return new DeviceIDEntity[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public boolean isPush() {
		return push;
	}

	public void setPush(boolean push) {
		this.push = push;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * Returns the clientIP field, which is independent of the value getClientIp returns.
	 */
	public String getClientIP() {
		return clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	public boolean isCheckBetaRom() {
		return checkBetaRom;
	}

	public void setCheckBetaRom(boolean checkBetaRom) {
		this.checkBetaRom = checkBetaRom;
	}

	public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public int getDeviceKindNum() {
		return deviceKindNum;
	}

	public void setDeviceKindNum(int deviceKindNum) {
		this.deviceKindNum = deviceKindNum;
	}

	/**
	 * Returns the stored object as it is; on an instance rebuilt from a Parcel this is null.
	 */
	public Object getDetailInfo() {
		return detailInfo;
	}

	public void setDetailInfo(Object detailInfo) {
		this.detailInfo = detailInfo;
	}

	public String getWifiRssi() {
		return wifiRssi;
	}

	public void setWifiRssi(String wifiRssi) {
		this.wifiRssi = wifiRssi;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public int getActiveCount() {
		return activeCount;
	}

	public void setActiveCount(int activeCount) {
		this.activeCount = activeCount;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean online) {
		isOnline = online;
	}

	public boolean isTaste() {
		return isTaste;
	}

	public void setTaste(boolean taste) {
		isTaste = taste;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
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

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	/**
	 * On an instance rebuilt from a Parcel this returns null, because deviceKind is not parcelled.
	 */
	public Object getDeviceKind() {
		return deviceKind;
	}

	public void setDeviceKind(Object deviceKind) {
		this.deviceKind = deviceKind;
	}

	/**
	 * Returns the clientIp field, not the one behind getClientIP.
	 */
	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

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
