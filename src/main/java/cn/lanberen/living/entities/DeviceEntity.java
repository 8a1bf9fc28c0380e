/*
 * Holds one device's record for JSON and Android hand-off. Gson fills it from JSON, with three
 * fields renamed by @SerializedName, and it moves between Android components as a Parcelable. It
 * also tells data-binding observers when the nickname or online flag changes. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must always
 * be edited together. deviceKindNum drives the type checks isCamera, isGatewayOrLock, isEZCamera
 * and isDHCamera. conversionGatewayEntity uses isCamera to decide whether the GatewayEntity it
 * builds gets a single camera record.
 */
package cn.lanberen.living.entities;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseObservable so setters can push changes to bound views; only setNickName and
 * setOnline do so, and every other setter changes its field silently.
 */
public class DeviceEntity extends BaseObservable implements Parcelable {
	private String id;
	private String nickName;
	private boolean lockStatus;
	private String deviceNum;
	private int deviceKindNum;
	private String deviceModel;
	private boolean isOwner;
	private boolean isOnline;
	private String ownerMobile;
	private int lock;
	private int camera;
	private int finger;
	private String iconUrl;
	private String deviceVenture;
	private String deviceCode;
	private boolean showHead;
	/**
	 * Gson reads and writes this flag under the JSON key isPush instead of the field name push.
	 */
	@SerializedName("isPush")
	private boolean push;
	/**
	 * These three share-config values, not the plain lock, camera and finger fields, are what
	 * conversionGatewayEntity passes to the gateway's lock, camera and finger setters.
	 */
	private int shareConfig_lock;
	private int shareConfig_camera;
	private int shareConfig_finger;
	/**
	 * Gson maps the JSON key pswProtect to this field; it is copied unchanged into the Parcel and
	 * into the gateway built by conversionGatewayEntity.
	 */
	@SerializedName("pswProtect")
	private String safePassword;//安全密码
	private boolean intrusionProtection;//防侵入
	private int detectionInterval;//检测间隔s
	private String versionName;//当前版本号

	/**
	 * Gson maps the JSON key isTaste to this field.
	 */
	@SerializedName("isTaste")
	private boolean taste;



	private int isCompatLingpu;//是否兼容泠噗
	/**
	 * The three lists are parcelled as typed lists of LingpuEntity, so each element must be a
	 * LingpuEntity; a null list comes back as null after a round trip.
	 */
	private List<LingpuEntity> lingPu;//泠噗
	private List<LingpuEntity> door;//泠噗
	private List<LingpuEntity> bell;//泠噗

	public List<LingpuEntity> getLingPu() {
		return lingPu;
	}

	public void setLingPu(List<LingpuEntity> lingPu) {
		this.lingPu = lingPu;
	}

	/**
	 * Returns the raw List type, so callers get no element type and must cast elements themselves,
	 * although the field is declared List<LingpuEntity>.
	 */
	public List getDoor() {
		return door;
	}

	/**
	 * Accepts a raw List; its elements are later written to the Parcel as LingpuEntity instances.
	 */
	public void setDoor(List door) {
		this.door = door;
	}

	public List getBell() {
		return bell;
	}

	public void setBell(List bell) {
		this.bell = bell;
	}

	public int getIsCompatLingpu() {
		return isCompatLingpu;
	}

	public void setIsCompatLingpu(int isCompatLingpu) {
		this.isCompatLingpu = isCompatLingpu;
	}

	public boolean isTaste() {
		return taste;
	}

	public void setTaste(boolean taste) {
		this.taste = taste;
	}

    /**
     * Leaves every field at its Java default (null, false or 0), so Gson can create the object
     * before filling in the fields.
     */
    public DeviceEntity(){}
    /**
     * Rebuilds an instance from a Parcel; each read must match writeToParcel in position and type,
     * or every later field is read from the wrong place. Booleans come back from one byte, where
     * any non-zero value is true.
     */
    protected DeviceEntity(Parcel in) {
        id = in.readString();
        nickName = in.readString();
        lockStatus = in.readByte() != 0;
        deviceNum = in.readString();
        deviceKindNum = in.readInt();
        deviceModel = in.readString();
        isOwner = in.readByte() != 0;
        isOnline = in.readByte() != 0;
        ownerMobile = in.readString();
        lock = in.readInt();
        camera = in.readInt();
        finger = in.readInt();
        iconUrl = in.readString();
        deviceVenture = in.readString();
        // The order follows writeToParcel, not the field declarations: versionName, taste and the
        // network fields declared at the bottom of the class sit between fields declared much
        // earlier.
        versionName = in.readString();
        deviceCode = in.readString();
		showHead = in.readByte() != 0;
		taste  = in.readByte() != 0;
		channel  = in.readInt();
		clientIp  = in.readString();
		wifiName  = in.readString();
		macAddress  = in.readString();
		ssid  = in.readString();
		areaId  = in.readString();
		areaName  = in.readString();
		baud  = in.readString();
		push = in.readByte() != 0;
		shareConfig_lock = in.readInt();
		shareConfig_camera = in.readInt();
		shareConfig_finger = in.readInt();
		safePassword = in.readString();
		intrusionProtection = in.readByte() != 0;
		detectionInterval = in.readInt();
		isCompatLingpu = in.readInt();
		// createTypedArrayList returns null when the writer stored a null list, so lingPu, door
		// and bell may be null after unparcelling.
		lingPu = in.createTypedArrayList(LingpuEntity.CREATOR);
		door = in.createTypedArrayList(LingpuEntity.CREATOR);
		bell = in.createTypedArrayList(LingpuEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nickName);
        dest.writeByte((byte) (lockStatus ? 1 : 0));
        dest.writeString(deviceNum);
        dest.writeInt(deviceKindNum);
        dest.writeString(deviceModel);
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeByte((byte) (isOnline ? 1 : 0));
        dest.writeString(ownerMobile);
        dest.writeInt(lock);
        dest.writeInt(camera);
        dest.writeInt(finger);
        dest.writeString(iconUrl);
        dest.writeString(deviceVenture);
        dest.writeString(versionName);
        dest.writeString(deviceCode);
        dest.writeByte((byte) (showHead ? 1 : 0));
		dest.writeByte((byte) (taste ? 1 : 0));
		dest.writeInt(channel);
		dest.writeString(clientIp);
		dest.writeString(wifiName);
		dest.writeString(macAddress);
		dest.writeString(ssid);
		dest.writeString(areaId);
		dest.writeString(areaName);
		dest.writeString(baud);
		dest.writeByte((byte) (push ? 1 : 0));
		dest.writeInt(shareConfig_lock);
		dest.writeInt(shareConfig_camera);
		dest.writeInt(shareConfig_finger);
		dest.writeString(safePassword);
		dest.writeByte((byte) (intrusionProtection ? 1 : 0));
		dest.writeInt(detectionInterval);
		dest.writeInt(isCompatLingpu);
		dest.writeTypedList(lingPu);
		dest.writeTypedList(door);
		dest.writeTypedList(bell);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild one entity and newArray to allocate the array when
     * a DeviceEntity[] is read from a Parcel.
     */
    public static final Creator<DeviceEntity> CREATOR = new Creator<DeviceEntity>() {
        @Override
        public DeviceEntity createFromParcel(Parcel in) {
            return new DeviceEntity(in);
        }

        @Override
        public DeviceEntity[] newArray(int size) {
            return new DeviceEntity[size];
        }
    };

    public String getDeviceVenture() {
        return deviceVenture;
    }

    public void setDeviceVenture(String deviceVenture) {
        this.deviceVenture = deviceVenture;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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
        // Fires a change for property id 4 on every call, even when the new name equals the old
        // one.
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
        // Fires a change for property id 6 on every call, including when the online flag does not
        // change.
        notifyPropertyChanged(6);
    }

    public String getOwnerMobile() {
        return ownerMobile;
    }

    public void setOwnerMobile(String ownerMobile) {
        this.ownerMobile = ownerMobile;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public int getCamera() {
        return camera;
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }

    public int getFinger() {
        return finger;
    }

    public void setFinger(int finger) {
        this.finger = finger;
    }

    public boolean isShowHead() {
        return showHead;
    }

    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

	public String getDeviceCode() {
		return deviceCode;
	}

	public boolean isCamera() {
        // True only for kind numbers 4002, 4003, 4004 and 4005; for example, 4001 or 4006 give
        // false. This check selects the camera branch in conversionGatewayEntity.
        return deviceKindNum == 4002 || deviceKindNum == 4004 || deviceKindNum == 4005 || deviceKindNum == 4003;
	}

	public boolean isGatewayOrLock() {
		// True only for kind numbers 1008 and 1009; for example, 1010 gives false.
		return deviceKindNum == 1008 || deviceKindNum == 1009;
	}

	public boolean isPush() {
		return push;
	}

	public void setPush(boolean push) {
		this.push = push;
	}

	public int getShareConfig_lock() {
		return shareConfig_lock;
	}

	public void setShareConfig_lock(int shareConfig_lock) {
		this.shareConfig_lock = shareConfig_lock;
	}

	public int getShareConfig_camera() {
		return shareConfig_camera;
	}

	public void setShareConfig_camera(int shareConfig_camera) {
		this.shareConfig_camera = shareConfig_camera;
	}

	public int getShareConfig_finger() {
		return shareConfig_finger;
	}

	public void setShareConfig_finger(int shareConfig_finger) {
		this.shareConfig_finger = shareConfig_finger;
	}

	public String getSafePassword() {
		return safePassword;
	}

	public void setSafePassword(String safePassword) {
		this.safePassword = safePassword;
	}

	public boolean isIntrusionProtection() {
		return intrusionProtection;
	}

	public void setIntrusionProtection(boolean intrusionProtection) {
		this.intrusionProtection = intrusionProtection;
	}

	public int getDetectionInterval() {
		return detectionInterval;
	}

	public void setDetectionInterval(int detectionInterval) {
		this.detectionInterval = detectionInterval;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * Builds a new GatewayEntity from this device. It copies id, names, kind, model, status flags,
	 * push, the security settings, version and the three lists. ownerMobile and deviceCode reach
	 * only the camera record below, and iconUrl, showHead, taste, channel and the network fields
	 * are not copied.
	 */
	public GatewayEntity conversionGatewayEntity() {
		GatewayEntity gatewayEntity = new GatewayEntity();
		gatewayEntity.setId(this.id);
		gatewayEntity.setNickName(this.nickName);
		gatewayEntity.setLockStatus(this.lockStatus);
		gatewayEntity.setDeviceNum(this.deviceNum);
		gatewayEntity.setDeviceKindNum(this.deviceKindNum);
		gatewayEntity.setDeviceModel(this.deviceModel);
		gatewayEntity.setOwner(this.isOwner);
		gatewayEntity.setOnline(this.isOnline);
		gatewayEntity.setPush(this.push);
		// The gateway's lock, camera and finger take this entity's shareConfig_ values; the plain
		// lock, camera and finger fields are not read here.
		gatewayEntity.setLock(this.shareConfig_lock);
		gatewayEntity.setCamera(this.shareConfig_camera);
		gatewayEntity.setFinger(this.shareConfig_finger);
		gatewayEntity.setSafePassword(this.safePassword);
		gatewayEntity.setDetectionInterval(this.detectionInterval);
		gatewayEntity.setIntrusionProtection(this.intrusionProtection);
		gatewayEntity.setDeviceVenture(this.deviceVenture);
		gatewayEntity.setVersionName(this.versionName);
		// Hands this entity's list references to the setters; no new list is built here.
		gatewayEntity.setLingPu(this.lingPu);
		gatewayEntity.setDoor(this.door);
		gatewayEntity.setBell(this.bell);

		// For kinds 4002 to 4005 the gateway gets a one-element refDevices list describing this
		// same device as a camera; for any other kind this method does not touch refDevices.
		if (isCamera()) {
			ArrayList<CameraEntity> cameraEntities = new ArrayList<>();
			// With no import, CameraEntity resolves to the class in this package, not the
			// camera_base class that isDHCamera uses.
			CameraEntity cameraEntity = new CameraEntity();
			cameraEntity.setNickName(nickName);
			cameraEntity.setDeviceModel(deviceModel);
			cameraEntity.setDeviceNum(deviceNum);
			cameraEntity.setDeviceVenture(deviceVenture);
			cameraEntity.setDeviceCode(deviceCode);
			cameraEntity.setDeviceKindNum(deviceKindNum);
			cameraEntity.setOwnerMobile(ownerMobile);
			cameraEntities.add(cameraEntity);
			gatewayEntity.setRefDevices(cameraEntities);
		}
		return gatewayEntity;
	}

	public boolean isEZCamera(){
		// True only for kind 4002, which is one of the four kinds isCamera accepts.
		return deviceKindNum == 4002;
	}

	//是否为大华摄像头
    public boolean isDHCamera(){
        // Hands the kind check to the camera_base module's CameraEntity; the full name keeps it
        // apart from this package's CameraEntity.
        return cn.lanberen.camera_base.entities.CameraEntity.isDhCamera(deviceKindNum);
    }

	/**
	 * These fields are declared below the methods but still take part in the Parcel, between taste
	 * and push.
	 */
	private int channel;//渠道
	private String clientIp;//客户端ip
	private String wifiName;
	private String macAddress;
	private String ssid;//路由器名字
	private String areaId;
	private String areaName;
	private String baud;//波特率

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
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

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getBaud() {
		return baud;
	}

	public void setBaud(String baud) {
		this.baud = baud;
	}
}
