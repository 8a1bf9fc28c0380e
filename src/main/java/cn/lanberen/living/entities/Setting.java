/*
 * Holds one key setting of an external switch as two ints and parcels them, so the pair can pass
 * between screens. The Parcel constructor reads option and then action, the order writeToParcel
 * writes them.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 外置开关的一条按键配置: 按法(option)对应的动作(action)
 */
public class Setting implements Parcelable {
    //0-长按 1-单击 2-双击 3-三击
    private int option;
    //0-无 1-开锁 2-门锁报警 3-静默报警 4-求助报警 5-领普门铃
    private int action;

    /**
     * Both fields stay 0 here, which by the codes above means a long press with no action.
     */
    public Setting() {
    }

    protected Setting(Parcel in) {
        option = in.readInt();
        action = in.readInt();
    }

    public static final Creator<Setting> CREATOR = new Creator<Setting>() {
        @Override
        public Setting createFromParcel(Parcel in) {
            return new Setting(in);
        }

        @Override
        public Setting[] newArray(int size) {
            return new Setting[size];
        }
    };

    public int getOption() {
        return option;
    }

    public int getAction() {
        return action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(option);
        dest.writeInt(action);
    }
}
