/*
 * Describes one linked accessory (an address, a door id, status flags and a list of Setting
 * objects) and makes it Parcelable. getNickName falls back to a built-in label, chosen by which
 * fields are set, and stores that label in the field. A later writeToParcel or getNickName call
 * then sees it as if it had been set.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class LingpuEntity implements Parcelable {

    private String addr;
    private String nickName;
    private boolean linkageStatus;
    private List<Setting> setting;
    private boolean status;
    private String doorId;
    private String deviceKind;
    private String firm;

    protected LingpuEntity(Parcel in) {
        addr = in.readString();
        nickName = in.readString();
        // Booleans travel as one byte each, with nonzero meaning true, matching writeToParcel.
        linkageStatus = in.readByte() != 0;
        // Pairs with writeList, and items are rebuilt with the Setting class loader.
        setting = in.readArrayList(Setting.class.getClassLoader());
        status = in.readByte() != 0;
        doorId = in.readString();
        deviceKind = in.readString();
        firm = in.readString();
    }

    public static final Creator<LingpuEntity> CREATOR = new Creator<LingpuEntity>() {
        @Override
        public LingpuEntity createFromParcel(Parcel in) {
            return new LingpuEntity(in);
        }

        @Override
        public LingpuEntity[] newArray(int size) {
            return new LingpuEntity[size];
        }
    };

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getNickName() {
        // The fallback applies only when the name is null or empty. A non-empty addr picks the
        // external switch label; otherwise a non-empty doorId picks the door sensor label;
        // otherwise a true status picks the doorbell host label. If none holds, the name stays
        // null or empty. Example: addr "" and doorId "7" gives the door sensor label.
        if (TextUtils.isEmpty(nickName)){
            if (!TextUtils.isEmpty(addr)){
                nickName = "外置开关";
            }else if (!TextUtils.isEmpty(doorId)){
                nickName = "门磁传感器";
            }else if (status){
                nickName = "门铃主机";
            }
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isLinkageStatus() {
        return linkageStatus;
    }

    public void setLinkageStatus(boolean linkageStatus) {
        this.linkageStatus = linkageStatus;
    }

    public List<Setting> getSetting() {
        return setting;
    }

    public void setSetting(List<Setting> setting) {
        this.setting = setting;
    }

    public String getDoorId() {
        return doorId;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getDeviceKind() {
        return deviceKind;
    }

    public void setDeviceKind(String deviceKind) {
        this.deviceKind = deviceKind;
    }

    public String getFirm() {
        return firm;
    }

    public void setFirm(String firm) {
        this.firm = firm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(addr);
        // Writes the current field, so a fallback label is included only if getNickName ran before
        // parcelling.
        parcel.writeString(nickName);
        parcel.writeByte((byte) (linkageStatus ? 1 : 0));
        parcel.writeList(setting);
        parcel.writeByte((byte) (status ? 1 : 0));
        parcel.writeString(doorId);
        parcel.writeString(deviceKind);
        parcel.writeString(firm);
    }
}
