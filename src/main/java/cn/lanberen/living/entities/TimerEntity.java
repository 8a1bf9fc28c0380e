/*
 * Holds one scheduled timer action, read from JSON with Gson and passed between Android components
 * as a Parcelable. The parcel constructor reads fields in the same order writeToParcel writes
 * them, and identity for equals and hashCode rests on id alone. The weekday constants are single
 * bits that combine with OR.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TimerEntity implements Parcelable {

    /**
     * Each weekday is one bit, MONDAY 1 through SUNDAY 64, and the groups are sums: EVERY_DAY 127
     * is all seven, WORKING_DAY 31 is 1+2+4+8+16, WEEKEND 96 is 32+64. A set such as MONDAY |
     * FRIDAY gives 17.
     */
    public static final int EVERY_DAY = 127;
    public static final int MONDAY = 1;
    public static final int TUESDAY = 2;
    public static final int WEDNESDAY = 4;
    public static final int THURSDAY = 8;
    public static final int FRIDAY = 16;
    public static final int SATURDAY = 32;
    public static final int SUNDAY = 64;
    public static final int WEEKEND = 96;
    public static final int WORKING_DAY = 31;

    public static final int RUN_TYPE_VIRTUAL = 1;//场景
    public static final int RUN_TYPE_SWITCH = 2;//开关

    /**
     * Field order must match writeToParcel; enable travels as a byte while switchStatue travels as
     * an int that reads back true only when it is 1.
     */
    protected TimerEntity(Parcel in) {
        id = in.readString();
        sceneName = in.readString();
        runType = in.readInt();
        deviceNum = in.readString();
        enable = in.readByte() != 0;
        targetId = in.readString();
        frequency = in.readInt();
        runTime = in.readInt();
        switchStatue = in.readInt() == 1;
    }

    public static final Creator<TimerEntity> CREATOR = new Creator<TimerEntity>() {
        @Override
        public TimerEntity createFromParcel(Parcel in) {
            return new TimerEntity(in);
        }

        @Override
        public TimerEntity[] newArray(int size) {
            return new TimerEntity[size];
        }
    };

    public TimerEntity() {

    }

    private String id;
    /**
     * Filled from the JSON key name.
     */
    @SerializedName("name")
    private String sceneName;
    private int runType;
    private String deviceNum;
    /**
     * Defaults to true, so objects made with the no-arg constructor, which Gson uses when present,
     * stay enabled unless the JSON or a setter says otherwise.
     */
    private boolean enable = true;
    private String targetId;
    private int frequency;
    private int runTime;

    private boolean switchStatue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getRunType() {
        return runType;
    }

    public void setRunType(int runType) {
        this.runType = runType;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getRunTime() {
        return runTime;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public void setSwitchStatue(boolean switchStatue) {
        this.switchStatue = switchStatue;
    }

    public boolean isSwitchStatue() {
        return switchStatue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(sceneName);
        dest.writeInt(runType);
        dest.writeString(deviceNum);
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeString(targetId);
        dest.writeInt(frequency);
        dest.writeInt(runTime);
        dest.writeInt(switchStatue ? 1 : 0);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimerEntity that = (TimerEntity) o;

        // Two timers are equal when their ids match, both null included; every other field is
        // ignored, so an edited copy with the same id equals the stored one.
        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        // Uses only id to stay consistent with equals; a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "TimerEntity{" +
                "id='" + id + '\'' +
                ", sceneName='" + sceneName + '\'' +
                ", runType=" + runType +
                ", deviceNum='" + deviceNum + '\'' +
                ", enable=" + enable +
                ", targetId='" + targetId + '\'' +
                ", frequency=" + frequency +
                ", runTime=" + runTime +
                ", switchStatue=" + switchStatue +
                '}';
    }
}
