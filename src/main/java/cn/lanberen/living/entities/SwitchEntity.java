/*
 * Models one switch key of a device, filled from JSON through Gson field names and passed between
 * Android components as a Parcelable. The int keyValue holds on/off or curtain state and value
 * holds a dimming level. getExecuteStatus derives a value from these according to the string type,
 * and setExecuteStatus stores a new one. Entities of type "master" and "load" can be linked with
 * addLightEntity and setMasterEntity so that a write on one side updates the other. Sorting uses
 * the area name, while equality uses the switch number and address.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanberen.lib.utils.NumberUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SwitchEntity implements Comparable<SwitchEntity>, Parcelable {
    /**
     * switchType codes.
     */
    public static final int TYPE_DIMMING = 0;
    public static final int TYPE_CURTAIN = 1;
    public static final int TYPE_LIGHT = 2;
    public static final int TYPE_SCENE = 3;
    public static final int TYPE_DELAYED = 999;//延时控制

    private int switchType;
    /**
     * Filled from the JSON key switchNum; getPosition and getSwitchNum both read this one field,
     * and setPosition and setSwitchNum both write it.
     */
    @SerializedName("switchNum")
    private int position;
    private String switchName;
    private String areaId;
    private String id;
    private String name;
    private String areaName;
    private String deviceNum;
    /**
     * Kept as an int from the JSON key status; isChecked is true only for exactly 1, so any other
     * number, such as 2, reads as unchecked.
     */
    @SerializedName("status")
    private int checked;
    private int ext;//延迟关闭倒计时
    private boolean showDelete;
    private int isSelected;//0表示没有被删除，1表示已经被删除

    private String address;// 地址码
    /**
     * Filled from the JSON key switchStatue. Its meaning depends on type: the curtain and dimming
     * branches of setExecuteStatus store bit patterns or 0/1 here, while master and load entities
     * keep a plain state that is combined by OR.
     */
    @SerializedName("switchStatue")
    private int keyValue;// 开关状态值
    private int value; // 当前调光值

    /**
     * Compared only with the literals curtain, dimming, scene, master and load; any other text,
     * including null, falls to the plain light branches.
     */
    private String type;// 功能类型标识(灯1byte开关值；窗帘2byte开关值)
    private String screenId;
    private String fullName;

    /**
     * Not written by writeToParcel, like the master/load links below, so a copy rebuilt from a
     * parcel has updateTime 0 and no links.
     */
    private long updateTime;

    private boolean mainSwitch;
    private int enable;// 能力集
    private int num;// 真实数量

    public String getScreenId() {
        return screenId;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * place in both, or every later field is read shifted. showDelete travels as a byte but
     * mainSwitch as an int, matching the write side.
     */
    protected SwitchEntity(Parcel in) {
        switchType = in.readInt();
        switchName = in.readString();
        areaId = in.readString();
        id = in.readString();
        name = in.readString();
        areaName = in.readString();
        deviceNum = in.readString();
        checked = in.readInt();
        ext = in.readInt();
        showDelete = in.readByte() != 0;
        isSelected = in.readInt();
        position = in.readInt();
        address = in.readString();
        keyValue = in.readInt();
        value = in.readInt();
        type = in.readString();
        mainSwitch = in.readInt() == 1;
        screenId = in.readString();
        fullName = in.readString();
        enable = in.readInt();
        num = in.readInt();
    }

    public static final Creator<SwitchEntity> CREATOR = new Creator<SwitchEntity>() {
        @Override
        public SwitchEntity createFromParcel(Parcel in) {
            return new SwitchEntity(in);
        }

        @Override
        public SwitchEntity[] newArray(int size) {
            return new SwitchEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(switchType);
        dest.writeString(switchName);
        dest.writeString(areaId);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(areaName);
        dest.writeString(deviceNum);
        dest.writeInt(checked);
        dest.writeInt(ext);
        dest.writeByte((byte) (showDelete ? 1 : 0));
        dest.writeInt(isSelected);
        dest.writeInt(position);
        dest.writeString(address);
        dest.writeInt(keyValue);
        dest.writeInt(value);
        dest.writeString(type);
        dest.writeInt(mainSwitch ? 1 : 0);
        dest.writeString(screenId);
        dest.writeString(fullName);
        dest.writeInt(enable);
        dest.writeInt(num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDelayed() {
        return ext;
    }

    public void setDelayed(int delayed) {
        this.ext = delayed;
    }

    public SwitchEntity() {

    }

    public SwitchEntity(int switchType) {
        this.switchType = switchType;
    }

    public int getSwitchType() {
        return switchType;
    }

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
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

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public int getSwitchNum() {
        return position;
    }

    public void setSwitchNum(int switchName) {
        this.position = switchName;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getSwitchName() {
        return switchName;
    }
    
    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    /**
     * A null areaName ranks before any non-null one and equal to another null.
     */
    @Override
    public int compareTo(SwitchEntity another) {
        String otherAreaName = another.getAreaName();
        if (areaName == null) {
            return otherAreaName == null ? 0 : -1;
        }
        // Non-null names compare with String.compareTo, so the order follows UTF-16 code units,
        // not locale. The order ignores position and address, so two entities that are not equal
        // can still compare as 0.
        return (otherAreaName == null ? 1 : areaName.compareTo(otherAreaName));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SwitchEntity that = (SwitchEntity) o;

        // Equal when the switch number matches and the addresses match, two nulls included; names,
        // type and state are ignored.
        return position == that.position &&
                (address != null ? address.equals(that.address) : that.address == null);

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals so equal objects hash alike; position 2 with a null
        // address gives 62.
        return 31 * position + (address != null ? address.hashCode() : 0);
    }

    public void setChecked(boolean checked) {
        this.checked = checked ? 1 : 0;
    }

    public boolean isChecked() {
        return checked == 1;
    }

    @Override
    public String toString() {
        return "SwitchEntity{" +
                "switchType=" + switchType +
                ", position=" + position +
                ", switchName='" + switchName + '\'' +
                ", areaId='" + areaId + '\'' +
                ", id='" + id + '\'' +
                ", areaName='" + areaName + '\'' +
                ", deviceNum='" + deviceNum + '\'' +
                ", checked=" + checked +
                ", ext=" + ext +
                '}';
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }


    /**
     * 获取执行的状态图标
     */
    public int getExecuteStatus(int position) {
        // The parameter position shadows the field, so the argument, not the stored switch number,
        // picks the branch. Curtain: 0 gives 1, 1 gives 2, anything else 0. Types that are neither
        // curtain nor dimming return the opposite of the stored state: keyValue 1 gives 0, any
        // other gives 1.
        if ("curtain".equals(type)) {
            // 窗帘
            if (position == 0) {
                return 1;//正在开启
            } else if (position == 1){
                return 2;//正在关闭
            }else {
                return 0;
            }

        } else if ("dimming".equals(type)) {
            // 调光
            if (position == 1) {
                // Position 1 reads the on/off key: when the NumberUtils.pow(1, 0) bit of keyValue
                // is clear it returns ScreenEntity.OPEN_DIMMING, otherwise CLOSE_DIMMING.
                return (NumberUtils.pow(1, 0) & keyValue) == 0 ? ScreenEntity.OPEN_DIMMING : ScreenEntity.CLOSE_DIMMING;
            }else if (position == 0){
                // Position 0 raises the level by 10, capped at 100: value 95 gives 105, then 100.
                int result = value + 10;
                return result > 100 ? 100 : result;
            }else{
                // Any other position lowers it by 10 with a floor of 10: value 15 gives 5, then
                // 10.
                int result = value - 10;
                return result <= 10 ? 10 : result;
            }
        } else {
            // 灯光
            return keyValue != 1 ? 1 : 0;
        }
    }

    public String getAddress() {
        return address;
    }

    /**
     * 设置执行的状态图标
     */
    public void setExecuteStatus(int keyValue) {
        // Master entities are left untouched; others go to the two-argument form with position 0,
        // which for a dimming entity stores 1 as keyValue and the argument as value.
        if (!isMaster()) {
            setExecuteStatus(0, keyValue);// 灯光和窗帘
        }
    }
    
    public boolean getShowStatus(int position) {
        // Tests keyValue against the mask NumberUtils.pow(2, position); true when any bit of that
        // mask is set.
        return (keyValue & NumberUtils.pow(2, position)) != 0;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * A master keeps its loads here, and each load points back through mMasterEntity; neither link
     * is parcelled or used by equals.
     */
    private ArrayList<SwitchEntity> mLightEntities;
    private SwitchEntity mMasterEntity;

    public void setExecuteStatus(int position, int keyValue) {
        // For a curtain the position argument is ignored: 2 clears every bit, 1 stores pow(2,1) |
        // pow(2,0), and any other value stores pow(2,1) | pow(2,2).
        if ("curtain".equals(type)) {
            // 窗帘
            if (keyValue == 2) {
                this.keyValue = 0x00;
            } else if (keyValue == 1) {
                this.keyValue = NumberUtils.pow(2, 1) | NumberUtils.pow(2, 0);
            } else {
                this.keyValue = NumberUtils.pow(2, 1) | NumberUtils.pow(2, 2);
            }

        } else if ("dimming".equals(type)) {
            // 调光
            if (position == 1) {
                // Position 1 is the on/off key: OPEN_DIMMING stores 1, anything else 0.
                this.keyValue = (ScreenEntity.OPEN_DIMMING == keyValue) ? 1 : 0;
            } else {
                // Any position other than 1 sets a level: the key is marked on with 1 and the
                // argument is kept as the dimming value.
                this.keyValue = 1;
                this.value = keyValue;
            }
        } else if ("master".equals(type)) {
            // 总控
            this.keyValue = keyValue;
            if (mLightEntities != null) {
                for (SwitchEntity switchEntity : mLightEntities) {
                    // Writes each load's field directly instead of calling its setExecuteStatus,
                    // so the load branch, which recomputes the master, does not run back into this
                    // one.
                    switchEntity.keyValue = keyValue;
                }
            }
        } else if ("load".equals(type)) {
            // 灯光
            this.keyValue = keyValue;
            if (mMasterEntity != null) {
                // The master becomes the OR of this new state with every load in its list; this
                // entity's field is set first so its own entry, if listed, already counts. Loads
                // at 0 and 0 with this one set to 1 give the master 1; all at 0 give 0.
                int value = keyValue;
                // The master's list is created only by addLightEntity, so this loop expects that
                // master to have had at least one load added.
                for (SwitchEntity switchEntity : mMasterEntity.mLightEntities) {
                    value |= switchEntity.keyValue;
                }
                mMasterEntity.keyValue = value;// 更新总控状态
            }
        } else {
            // 灯光
            this.keyValue = keyValue;
        }
    }

    public boolean isCurtain() {
        return "curtain".equals(type);
    }

    public boolean isDimming() {
        return "dimming".equals(type);
    }

    public boolean isScene() {
        return "scene".equals(type);
    }

    public boolean isMaster() {
        return "master".equals(type);
    }

    public boolean isLoad() {
        return "load".equals(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void addLightEntity(SwitchEntity entity) {
        // Created on first add, so a master with no loads keeps a null list, which the master
        // branch of setExecuteStatus checks for.
        if (mLightEntities == null) {
            mLightEntities = new ArrayList<>();
        }
        mLightEntities.add(entity);
    }

    public void setMasterEntity(SwitchEntity masterEntity) {
        this.mMasterEntity = masterEntity;
    }

    /**
     * Stores the raw value without the type handling or master/load propagation of
     * setExecuteStatus.
     */
    public void setKeyValue(int keyValue) {
        this.keyValue = keyValue;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isMainSwitch() {
        return mainSwitch;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
