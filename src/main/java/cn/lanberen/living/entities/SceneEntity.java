/*
 * Moves one scene, with its panel addresses and nested command switches, between components as a
 * Parcelable. writeToParcel and the Parcel constructor must list the eight fields in the same
 * order, and cmdList is rebuilt through SwitchEntity.CREATOR. Only id, name, type and status have
 * setters.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene of a gateway: its name, icon (an index of the scene icon arrays), type (1 scene, 2 area
 * scene), whether it is on, the panels whose backlight it sets and to what, and its commands.
 */
public class SceneEntity implements Parcelable {

    private String id;
    private String sceneName;
    private int picture;
    private int type;
    private boolean status;
    private ArrayList<String> address;
    private int light;
    private List<SwitchEntity> cmdList;

    public SceneEntity() {
    }

    protected SceneEntity(Parcel in) {
        id = in.readString();
        sceneName = in.readString();
        picture = in.readInt();
        type = in.readInt();
        // status travels as one byte, 1 for true and 0 for false; reading treats any non-zero byte
        // as true.
        status = in.readByte() != 0;
        // Pairs with writeStringList; an address list written as null comes back as null, not as
        // an empty list.
        address = in.createStringArrayList();
        light = in.readInt();
        // Pairs with writeTypedList and rebuilds each command with SwitchEntity.CREATOR; a null
        // cmdList also comes back null.
        cmdList = in.createTypedArrayList(SwitchEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(sceneName);
        dest.writeInt(picture);
        dest.writeInt(type);
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeStringList(address);
        dest.writeInt(light);
        dest.writeTypedList(cmdList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SceneEntity> CREATOR = new Creator<SceneEntity>() {
        @Override
        public SceneEntity createFromParcel(Parcel in) {
            return new SceneEntity(in);
        }

        @Override
        public SceneEntity[] newArray(int size) {
            return new SceneEntity[size];
        }
    };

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

    public int getPicture() {
        return picture;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public ArrayList<String> getAddress() {
        return address;
    }

    public int getLight() {
        return light;
    }

    public List<SwitchEntity> getCmdList() {
        return cmdList;
    }
}
