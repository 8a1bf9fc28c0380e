/*
 * Describes one gateway as a Parcelable. It is passed between screens and stored as the default
 * gateway. The Parcel constructor and writeToParcel must keep one shared field order, and the
 * nested AreaEntity list travels inside the same parcel. equals and hashCode use only deviceNum
 * and isOwner. So two copies of the same gateway match even when their names, versions or areas
 * differ.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 网关(灵居设备)信息: getMyLiving 返回的列表项, 也作为当前默认网关保存(CommonUtils.saveDeviceInfo)
 */
public class DeviceInfo implements Parcelable {
    private String id;
    //设备号
    private String deviceNum;
    //设备昵称
    private String nickName;
    //分享列表中的设备名称
    private String deviceName;
    private String deviceId;
    //设备型号
    private String deviceModel;
    private String iconUrl;
    //固件版本号
    private String versionName;
    //波特率
    private String baud;
    //信道
    private String channel;
    //是否为主人
    private boolean isOwner;
    //开关控制类型 W1/W2
    private String ctrKg;
    //开锁指令
    private String command;
    private String commandCode;
    //网关下的区域
    private ArrayList<AreaEntity> areaInfo;
    //选择分享网关时是否选中
    // Starts false rather than null: AddShareActivity toggles it with !isCheck(), which would
    // throw on null.
    private Boolean isCheck = Boolean.FALSE;

    public DeviceInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added, removed or moved
     * on one side only misreads every field after it.
     */
    protected DeviceInfo(Parcel in) {
        id = in.readString();
        deviceNum = in.readString();
        nickName = in.readString();
        deviceName = in.readString();
        deviceId = in.readString();
        deviceModel = in.readString();
        iconUrl = in.readString();
        versionName = in.readString();
        baud = in.readString();
        channel = in.readString();
        // isOwner travels as a byte, 1 or 0, so any non-zero byte reads back as true.
        isOwner = in.readByte() != 0;
        ctrKg = in.readString();
        command = in.readString();
        commandCode = in.readString();
        // AreaEntity.CREATOR rebuilds each area. A null areaInfo is written as length -1 by
        // writeTypedList and comes back as null here, not as an empty list.
        areaInfo = in.createTypedArrayList(AreaEntity.CREATOR);
        // readValue, paired with writeValue, keeps null possible for the Boolean, which a plain
        // byte could not.
        isCheck = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(deviceNum);
        dest.writeString(nickName);
        dest.writeString(deviceName);
        dest.writeString(deviceId);
        dest.writeString(deviceModel);
        dest.writeString(iconUrl);
        dest.writeString(versionName);
        dest.writeString(baud);
        dest.writeString(channel);
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeString(ctrKg);
        dest.writeString(command);
        dest.writeString(commandCode);
        dest.writeTypedList(areaInfo);
        dest.writeValue(isCheck);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getBaud() {
        return baud;
    }

    public String getChannel() {
        return channel;
    }

    public boolean getIsOwner() {
        return isOwner;
    }

    public String getCtrKg() {
        return ctrKg;
    }

    public void setCtrKg(String ctrKg) {
        this.ctrKg = ctrKg;
    }

    public String getCommand() {
        return command;
    }

    public String getCommandCode() {
        return commandCode;
    }

    public ArrayList<AreaEntity> getAreaInfo() {
        return areaInfo;
    }

    /**
     * The value is boxed and can be null after setIsCheck(null) or a parcel that held null. A
     * caller that unboxes it then throws.
     */
    public Boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * Equal when the device number and the owner flag are, the two values whose change makes
     * CommonUtils.saveDeviceInfo announce a new default gateway; BaseActivity's gateway receiver
     * keeps a screen open only for an equal device.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceInfo that = (DeviceInfo) o;
        // Example: two objects with deviceNum "X" and isOwner true are equal even with different
        // nickName values. deviceNum "X" as owner and "X" as shared are not equal.
        return isOwner == that.isOwner
                && (deviceNum == null ? that.deviceNum == null : deviceNum.equals(that.deviceNum));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike. For example, owner and
        // shared copies of one deviceNum differ by exactly 1 (31*h+1 against 31*h+0).
        int result = deviceNum == null ? 0 : deviceNum.hashCode();
        return 31 * result + (isOwner ? 1 : 0);
    }
}
