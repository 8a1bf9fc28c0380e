/*
 * Holds one alarm message as a Parcelable, both as a list row and as the content of the detail
 * screen. Its GatewayEntity is not Parcelable, so it crosses the parcel as a JSON string and is
 * parsed back on read. The Parcel constructor and writeToParcel share one field order. equals and
 * hashCode use only id, while checked marks the row as selected in edit mode.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanberen.lib.utils.JsonUtils;

import java.util.List;

/**
 * 消息(报警记录): 消息列表的一项, 也是消息详情的内容
 */
public class MessageEntity implements Parcelable {
    private String id;
    private String title;
    private String content;
    //设备昵称
    private String name;
    //网关设备号
    private String deviceNum;
    //关联摄像机的设备号
    private String cameraDeviceId;
    private String cameraDeviceNum;
    private String cameraName;
    //消息图片地址
    private List<String> images;
    //告警类型, 2001的图片需解密后加载
    private int alertType;
    //创建时间, 毫秒
    private long createdAt;
    //消息时间, 毫秒
    private long time;
    //消息所属网关, 用于判断是否绑定摄像机
    private GatewayEntity myDevice;
    //列表编辑时是否选中
    private boolean checked;

    public MessageEntity() {
    }

    /**
     * Reads fields in the order writeToParcel writes them. Any change must be made on both sides,
     * or all later fields misread.
     */
    protected MessageEntity(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        name = in.readString();
        deviceNum = in.readString();
        cameraDeviceId = in.readString();
        cameraDeviceNum = in.readString();
        cameraName = in.readString();
        // Pairs with writeStringList. A null image list is written as length -1 and comes back
        // null, not as an empty list.
        images = in.createStringArrayList();
        alertType = in.readInt();
        createdAt = in.readLong();
        time = in.readLong();
        String myDeviceJson = in.readString();
        // A null string means no gateway was written, so myDevice stays null. Otherwise the JSON
        // is parsed back into a new GatewayEntity.
        myDevice = myDeviceJson == null ? null : JsonUtils.<GatewayEntity>fromJson(myDeviceJson, GatewayEntity.class);
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(name);
        dest.writeString(deviceNum);
        dest.writeString(cameraDeviceId);
        dest.writeString(cameraDeviceNum);
        dest.writeString(cameraName);
        dest.writeStringList(images);
        dest.writeInt(alertType);
        dest.writeLong(createdAt);
        dest.writeLong(time);
        // GatewayEntity is not Parcelable, so it travels as the same JSON it was parsed from.
        dest.writeString(myDevice == null ? null : JsonUtils.toJson(myDevice));
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel in) {
            return new MessageEntity(in);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    /**
     * Changing id changes equals and hashCode. A message already in a HashSet or HashMap would
     * then not be found under its new hash.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public String getCameraDeviceId() {
        return cameraDeviceId;
    }

    public String getCameraDeviceNum() {
        return cameraDeviceNum;
    }

    public String getCameraName() {
        return cameraName;
    }

    public List<String> getImages() {
        return images;
    }

    public int getAlertType() {
        return alertType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getTime() {
        return time;
    }

    public GatewayEntity getMyDevice() {
        return myDevice;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * checked plays no part in equals, so selecting a row never changes which messages count as
     * the same.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Messages are the same when their ids are, so rows of a page fetched again match the ones
     * already listed (BaseAdapter1.addAll). Without an id a message equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MessageEntity that = (MessageEntity) o;
        // Example: two messages with id "m1" are equal even if their titles differ. Two messages
        // with null ids are unequal unless they are the same object.
        return id != null && id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. This stays consistent with equals, since null-id messages equal
        // only themselves.
        return id == null ? 0 : id.hashCode();
    }
}
