/*
 * Describes a W1 switch key with an optional list of child entries of the same class, passed
 * between Android components as a Parcelable that writes the children recursively. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them. getW1SwitchName turns
 * the numeric switchType into a Chinese label, and getSwitchTypeByName turns the name field back
 * into a code, both using the 0 to 3 codes of SwitchEntity's TYPE_ constants.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class W1SwitchEntity implements Parcelable {

    public static final int ENTER_BIND = 0x01;//进入绑定
    public static final int SAVE_EXIT_BIND = 0x02;//保存退出绑定
    public static final int CANCEL_EXIT_BIND = 0x03;//取消退出绑定
    public static int TYPE_W1_LIGHT = 1;//照明
    public static int TYPE_W1_SENCE = 2;
    public static int TYPE_W1_DIMMER = 3;
    public static int TYPE_W1_CURTAIN = 4;


    /**
     * Reads in writeToParcel order; children are rebuilt with this class's CREATOR, so each child
     * brings its own nested list back too.
     */
    protected W1SwitchEntity(Parcel in) {
        switchType = in.readInt();
        switchName = in.readString();
        areaId = in.readString();
        id = in.readString();
        name = in.readString();
        type = in.readString();
        mainSwitch = in.readByte() != 0;
        areaName = in.readString();
        deviceNum = in.readString();
        position = in.readInt();
        num = in.readInt();
        isShowHead = in.readByte() != 0;
        // createTypedArrayList returns null when a null list was written, so switchs comes back
        // null rather than empty.
        switchs = in.createTypedArrayList(W1SwitchEntity.CREATOR);
    }

    public static final Creator<W1SwitchEntity> CREATOR = new Creator<W1SwitchEntity>() {
        @Override
        public W1SwitchEntity createFromParcel(Parcel in) {
            return new W1SwitchEntity(in);
        }

        @Override
        public W1SwitchEntity[] newArray(int size) {
            return new W1SwitchEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(switchType);
        dest.writeString(switchName);
        dest.writeString(areaId);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeByte((byte) (mainSwitch ? 1 : 0));
        dest.writeString(areaName);
        dest.writeString(deviceNum);
        dest.writeInt(position);
        dest.writeInt(num);
        dest.writeByte((byte) (isShowHead ? 1 : 0));
        // A null list is written as a marker that the reading side turns back into null; each
        // child is written through its own writeToParcel.
        dest.writeTypedList(switchs);
    }

    private int switchType;
    private String switchName;
    private String areaId;
    private String id;
    private String name;
    private String type;
    private boolean mainSwitch;
    private String areaName;
    private String deviceNum;
    private int position;
    private int num;
    private boolean isShowHead;

    /**
     * Child entries of the same class; null after the no-arg constructor and after a parcel round
     * trip of a null list.
     */
    private ArrayList<W1SwitchEntity> switchs;


    public W1SwitchEntity() {
    }

    public int getSwitchType() {
        return switchType;
    }

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
    }

    public String getSwitchName() {//获取开关名称
        return switchName;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMainSwitch() {
        return mainSwitch;
    }

    public void setMainSwitch(boolean mainSwitch) {
        this.mainSwitch = mainSwitch;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isShowHead() {
        return isShowHead;
    }

    public void setShowHead(boolean showHead) {
        isShowHead = showHead;
    }

    public ArrayList<W1SwitchEntity> getSwitchs() {
        return switchs;
    }

    public void setSwitchs(ArrayList<W1SwitchEntity> switchs) {
        this.switchs = switchs;
    }

    /**
     * w1开关名称
     */
    public String getW1SwitchName() {
        // Codes 0 to 3 give the labels for dimming, curtain, lighting and scene, matching
        // SwitchEntity.TYPE_DIMMING through TYPE_SCENE; any other code, such as 999, leaves the
        // empty string.
        String switchName = "";
        switch (switchType) {
            case 0:
                switchName = "调光";
                break;
            case 1:
                switchName = "窗帘";
                break;
            case 2:
                switchName = "照明";
                break;
            case 3:
                switchName = "场景";
                break;
            default:
                break;
        }
        return switchName;
    }

    public int getSwitchTypeByName() {
        int switchType = -1;
        // Reads name, not switchName; a switch on a null String throws NullPointerException, so
        // name must be set first. Only the four exact labels map to 0 to 3; any other text, even
        // one with a trailing space, gives -1.
        switch (name) {
            case "调光":
                switchType = 0;
                break;
            case "窗帘":
                switchType = 1;
                break;
            case "照明":
                switchType = 2;
                break;
            case "场景":
                switchType = 3;
                break;
            default:
                break;
        }
        return switchType;
    }

}
