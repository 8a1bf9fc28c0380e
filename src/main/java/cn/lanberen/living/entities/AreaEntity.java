/*
 * Parcelable model of an area holding its id, name, picture, device number, switch count, owner
 * flag, an optional camera and lists of screens and panel switches. writeToParcel and the Parcel
 * constructor mirror each other field by field, but cameraId is not parcelled, so a copy rebuilt
 * from a Parcel has it null. Several accessors share one field: getImageUrl and setImageUrl work
 * on picture, and getEntities and setEntities work on the same switches list as getSwitches and
 * setSwitches.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AreaEntity implements Parcelable {
    public static final Creator<AreaEntity> CREATOR = new Creator<AreaEntity>() {
        @Override
        public AreaEntity createFromParcel(Parcel in) {
            return new AreaEntity(in);
        }

        @Override
        public AreaEntity[] newArray(int size) {
            return new AreaEntity[size];
        }
    };
    private String areaId;
    private String areaName;
    private String picture;
    private String deviceNum;
    private int switchCount;
    /**
     * Despite the name, this holds a whole CameraEntity, and it is left out of writeToParcel.
     */
    private CameraEntity cameraId;
    private boolean isOwner;
    private ArrayList<ScreenEntity> screens;
    private ArrayList<SwitchEntity> switches;     // 面板按键集合

    public AreaEntity() {
    }

    public AreaEntity(String areaName) {
        this.areaName = areaName;
    }

    protected AreaEntity(Parcel in) {
        areaId = in.readString();
        areaName = in.readString();
        picture = in.readString();
        deviceNum = in.readString();
        switchCount = in.readInt();
        // The owner flag travels as an int, 1 for true and 0 for false; any value other than 1
        // reads back as false.
        isOwner = in.readInt() ==1?true:false;
        // Lists are read in the order written, switches then screens; a null list is written with
        // a count of -1 and createTypedArrayList turns that back into null.
        switches = in.createTypedArrayList(SwitchEntity.CREATOR);
        screens = in.createTypedArrayList(ScreenEntity.CREATOR);
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaId);
        dest.writeString(areaName);
        dest.writeString(picture);
        dest.writeString(deviceNum);
        dest.writeInt(switchCount);
        dest.writeInt(isOwner?1:0);
        dest.writeTypedList(switches);
        dest.writeTypedList(screens);
    }

    public int describeContents() {
        return 0;
    }

    public ArrayList<ScreenEntity> getScreens() {
        return screens;
    }

    public void setScreens(ArrayList<ScreenEntity> screens) {
        this.screens = screens;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String id) {
        this.areaId = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String name) {
        this.areaName = name;
    }

    public String getImageUrl() {
        return picture;
    }

    public void setImageUrl(String imageUrl) {
        this.picture = imageUrl;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public ArrayList<SwitchEntity> getSwitches() {
        return switches;
    }

    public void setSwitches(ArrayList<SwitchEntity> switches) {
        this.switches = switches;
    }

    public int getSwitchCount() {
        return switchCount;
    }

    public void setSwitchCount(int switchCount) {
        this.switchCount = switchCount;
    }

    public boolean getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    /**
     * Creates the list on first use, so adding works on an area whose switches were never set or
     * came back null from a Parcel.
     */
    public void addSwitchEntity(SwitchEntity switchEntity) {
        if (switches == null) {
            switches = new ArrayList<>();
        }
        switches.add(switchEntity);
    }

    /**
     * Returns the same list object as getSwitches.
     */
    public ArrayList<SwitchEntity> getEntities() {
        return switches;
    }

    public void setEntities(ArrayList<SwitchEntity> switchs) {
        this.switches = switchs;
    }


    public CameraEntity getCameraId() {
        return cameraId;
    }

    public void setCameraId(CameraEntity cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public String toString() {
        // isOwner and cameraId are not included in this text.
        return "AreaEntity{" +
                "areaId='" + areaId + '\'' +
                ", areaName='" + areaName + '\'' +
                ", picture='" + picture + '\'' +
                ", deviceNum='" + deviceNum + '\'' +
                ", swithCount=" + switchCount +
                ", switchs=" + switches +
                ", screens=" + screens +
                '}';
    }

    public boolean isW1Switch(){
        // True only when the device number starts with "c31"; a null deviceNum throws
        // NullPointerException here.
        return deviceNum.startsWith("c31");
    }
}
