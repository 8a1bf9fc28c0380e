package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An infrared key of a remote (getLivingButton): its id, its name (keyCode, e.g. "电源-开",
 * "26摄氏度") and the code the gateway learned for it (keyValue, empty until learned). Keys sort by
 * keyCode, so "16摄氏度" comes before "30摄氏度".
 */
public class InfraredEntity implements Parcelable, Comparable<InfraredEntity> {
    private String id;
    private String keyCode;
    private String keyValue;

    public InfraredEntity() {
    }

    protected InfraredEntity(Parcel in) {
        id = in.readString();
        keyCode = in.readString();
        keyValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(keyCode);
        dest.writeString(keyValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfraredEntity> CREATOR = new Creator<InfraredEntity>() {
        @Override
        public InfraredEntity createFromParcel(Parcel in) {
            return new InfraredEntity(in);
        }

        @Override
        public InfraredEntity[] newArray(int size) {
            return new InfraredEntity[size];
        }
    };

    @Override
    public int compareTo(InfraredEntity another) {
        return keyCode.compareTo(another.keyCode);
    }

    public String getId() {
        return id;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }
}
