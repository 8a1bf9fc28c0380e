/*
 * Carries the defence plan of one camera as a Parcelable. All five fields are strings, including
 * enable, so "on" is the text "1", not an int. The Parcel constructor and writeToParcel must keep
 * the same field order.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The defence plan of an EZVIZ camera: start and stop ("HH:mm"; a stop prefixed "n" is on the
 * next day), the days as a string of day digits, whether it is on ("1") and a remark.
 */
public class EZAlarmPlanEntity implements Parcelable {
    private String startTime;
    private String stopTime;
    private String period;
    private String enable;
    private String remark;

    public EZAlarmPlanEntity() {
    }

    /**
     * Mirrors the order of writeToParcel: startTime, stopTime, period, enable, remark. A change on
     * one side only misaligns the later strings.
     */
    protected EZAlarmPlanEntity(Parcel in) {
        startTime = in.readString();
        stopTime = in.readString();
        period = in.readString();
        enable = in.readString();
        remark = in.readString();
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        // The value is returned as stored. A stop with the "n" prefix is not stripped here, so
        // callers comparing times must handle it.
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getEnable() {
        return enable;
    }

    /**
     * A string is expected: an int 1 cannot be passed, and "1" is the value that means on.
     */
    public void setEnable(String enable) {
        this.enable = enable;
    }

    /**
     * remark has no setter, so a plan made here keeps a null remark unless it comes from a parcel
     * or parsed data.
     */
    public String getRemark() {
        return remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(stopTime);
        dest.writeString(period);
        dest.writeString(enable);
        dest.writeString(remark);
    }

    /**
     * Parcel finds this object by reflection, so its name and modifiers must stay as they are.
     */
    public static final Creator<EZAlarmPlanEntity> CREATOR = new Creator<EZAlarmPlanEntity>() {
        @Override
        public EZAlarmPlanEntity createFromParcel(Parcel in) {
            return new EZAlarmPlanEntity(in);
        }

        @Override
        public EZAlarmPlanEntity[] newArray(int size) {
            return new EZAlarmPlanEntity[size];
        }
    };
}
