/*
 * Carries one camera alarm plan between screens as a Parcelable. The Parcel constructor and
 * writeToParcel must list the six fields in the same order, and CREATOR is what Android uses to
 * rebuild the plan from an Intent or Bundle.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One motion alarm plan of a LeChange camera as the backend keeps it: its id, the time span
 * ("HH:mm:ss"), the days ("Monday,Friday", or "once"), a remark and whether it is on (enable 1).
 */
public class AlarmPlanEntity implements Parcelable {
    private int id;
    private String beginTime;
    private String endTime;
    private String period;
    private String remark;
    private int enable;

    public AlarmPlanEntity() {
    }

    /**
     * Reads an int, four strings, then an int, mirroring writeToParcel. Changing the order on one
     * side only shifts every later field, so enable would pick up bytes meant for another field.
     */
    protected AlarmPlanEntity(Parcel in) {
        id = in.readInt();
        beginTime = in.readString();
        endTime = in.readString();
        period = in.readString();
        remark = in.readString();
        enable = in.readInt();
    }

    /**
     * There is no setter for id, so a plan made with the no-arg constructor keeps id 0.
     */
    public int getId() {
        return id;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getRemark() {
        return remark;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeString(period);
        dest.writeString(remark);
        dest.writeInt(enable);
    }

    /**
     * Parcel finds this object by reflection, so it must stay public, static and named CREATOR.
     */
    public static final Creator<AlarmPlanEntity> CREATOR = new Creator<AlarmPlanEntity>() {
        @Override
        public AlarmPlanEntity createFromParcel(Parcel in) {
            return new AlarmPlanEntity(in);
        }

        @Override
        public AlarmPlanEntity[] newArray(int size) {
            return new AlarmPlanEntity[size];
        }
    };
}
