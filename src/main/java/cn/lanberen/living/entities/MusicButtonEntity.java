/*
 * Describes one button of a music device's remote control (its name, value, code, owning device
 * and position) and can travel between Android components as a Parcelable. The string constants
 * are the command words a button can carry, covering source and storage switching, power, track
 * navigation, mute, sleep and wake, play modes, and status or song-name queries. Parcel support
 * works in pairs: writeToParcel writes the six string fields in a fixed order, and CREATOR
 * rebuilds an object through the constructor that reads them back in that same order.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicButtonEntity implements Parcelable {
    /**
     * These two constants step a parameter down ("PARAM-") or up ("PARAM+").
     */
    public static final String PARAM_REDUCE = "PARAM-";
    public static final String PARAM_PLUS = "PARAM+";
    public static final String LOCAL_SOURCE = "LOCAL_SOURCE";
    public static final String AUX_SOURCE = "AUX_SOURCE";
    public static final String BLUETOOTH_SOURCE = "BLUETOOTH_SOURCE";
    public static final String SWITCH_TF = "SWITCH_TF";
    public static final String SWITCH_LOCAL = "SWITCH_LOCAL";
    public static final String SWITCH_DISK = "SWITCH_DISK";

    /**
     * Paired commands such as POWER_ON/POWER_OFF, UNMUTE/MUTE and DORMANCY/AWAKEN set opposite
     * states.
     */
    public static final String POWER_ON = "POWER_ON";       //电源
    public static final String POWER_OFF = "POWER_OFF";          //待机
    public static final String PREV = "PREV";
    public static final String NEXT ="NEXT";
    public static final String UNMUTE = "UNMUTE"; //取消静音
    public static final String MUTE = "MUTE";   //静音
    public static final String DORMANCY =  "DORMANCY";
    public static final String AWAKEN = "AWAKEN";
    public static final String RANDOM_PLAY = "RANDOM_PLAY"; //随机播放
    public static final String REPEAT_LIST = "REPEAT_LIST"; //列表循环
    public static final String SINGLE = "SINGLE"; //单曲播放
    /**
     * The value keeps the spelling "LOCAL_PALY_ON", so any code comparing against this text must
     * use the same spelling.
     */
    public static final String LOCAL_PALY_ON = "LOCAL_PALY_ON"; //本地播放
    public static final String SETTING = "SETTING"; //设置睡眠时间
    public static final String PAUSE = "PAUSE"; //暂停
    public static final String PLAY = "PLAY"; //播放
    public static final String GET_PLAY_STATUS = "GET_PLAY_STATUS"; //获取当前播放的状态
    public static final String GET_MUSIC_NAME = "GET_MUSIC_NAME"; //获取歌曲信息


    private String id;
    private String keyName;
    private String keyValue;
    private String keyCode;

    /**
     * order is a String rather than a number, so sorting by it compares text: "10" sorts before
     * "2".
     */
    private String deviceId;
    private String order;

    /**
     * The only constructor shown takes a Parcel, so instances come from CREATOR or from subclasses
     * and package code. It must read fields in exactly the order writeToParcel writes them;
     * swapping two reads silently puts each value into the other field, because all six are
     * strings.
     */
    protected MusicButtonEntity(Parcel in) {
        id = in.readString();
        keyName = in.readString();
        keyValue = in.readString();
        keyCode = in.readString();
        deviceId = in.readString();
        order = in.readString();
    }

    /**
     * Writes id, keyName, keyValue, keyCode, deviceId, order; a null field is written as a null
     * string and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(keyName);
        dest.writeString(keyValue);
        dest.writeString(keyCode);
        dest.writeString(deviceId);
        dest.writeString(order);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this field, found by name, to unparcel the class; newArray supplies typed
     * arrays for parcelled arrays.
     */
    public static final Creator<MusicButtonEntity> CREATOR = new Creator<MusicButtonEntity>() {
        @Override
        public MusicButtonEntity createFromParcel(Parcel in) {
            return new MusicButtonEntity(in);
        }

        @Override
        public MusicButtonEntity[] newArray(int size) {
            return new MusicButtonEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
