/*
 * Parcelable holder for a switch's custom name, switch count and switch type, with plain getters
 * and setters. The Parcel constructor reads the fields in the same order writeToParcel writes them
 * (string, int, int), so an added field must go in the same position in both methods.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class AddW1Entity implements Parcelable {
    /**
     * Parcel rebuilds instances through CREATOR, which delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<AddW1Entity> CREATOR = new Creator<AddW1Entity>() {
        @Override
        public AddW1Entity createFromParcel(Parcel in) {
            return new AddW1Entity(in);
        }

        @Override
        public AddW1Entity[] newArray(int size) {
            return new AddW1Entity[size];
        }
    };
    private String keyName;      // 开关自定义名字
    private int num;             //开关数目
    private int switchType;      //开关类型

    public AddW1Entity() {
    }


    protected AddW1Entity(Parcel in) {
        keyName = in.readString();
        num = in.readInt();
        switchType = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyName);
        dest.writeInt(num);
        dest.writeInt(switchType);

    }

    /**
     * Returns 0 because nothing written is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getSwitchType() {
        return switchType;
    }

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
    }
}
