/*
 * Carries one music amplifier's strings between screens as a Parcelable. writeToParcel writes the
 * ten fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. id, icon, iconDetail, areaName and baud have no setters here, so within
 * this class only the Parcel constructor assigns them.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A music amplifier bound to a gateway (addLivingMusic), or a model offered for adding
 * (getLivingMusicModel): its name, model, icons, area, room number and serial baud rate.
 */
public class MusicEntity implements Parcelable {
    private String id;
    private String name;
    private String model;
    private String icon;
    private String iconDetail;
    private String deviceNum;
    private String areaId;
    private String areaName;
    private String roomNo;
    private String baud;

    public MusicEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, dropping or moving a field in only
     * one of the two methods shifts every later value, for example putting the baud text into
     * roomNo.
     */
    protected MusicEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        model = in.readString();
        icon = in.readString();
        iconDetail = in.readString();
        deviceNum = in.readString();
        areaId = in.readString();
        areaName = in.readString();
        roomNo = in.readString();
        baud = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so a partly filled entity crosses
        // the parcel with its empty fields still null.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(model);
        dest.writeString(icon);
        dest.writeString(iconDetail);
        dest.writeString(deviceNum);
        dest.writeString(areaId);
        dest.writeString(areaName);
        dest.writeString(roomNo);
        dest.writeString(baud);
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild single instances and arrays on the receiving
     * side.
     */
    public static final Creator<MusicEntity> CREATOR = new Creator<MusicEntity>() {
        @Override
        public MusicEntity createFromParcel(Parcel in) {
            return new MusicEntity(in);
        }

        @Override
        public MusicEntity[] newArray(int size) {
            return new MusicEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconDetail() {
        return iconDetail;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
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

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getBaud() {
        return baud;
    }
}
