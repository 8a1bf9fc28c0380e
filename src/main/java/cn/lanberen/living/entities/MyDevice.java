/*
 * Models one device bound to the user's account, with identity, model, vendor, ownership, shopping
 * and icon links, time values and a per-feature sharing configuration, and it can be sent between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must stay in the
 * same field order, since each read takes the next value written. Only some fields make the parcel
 * round trip: deviceId, isPush, isShowHead, userId and refDevices are not written, so a copy
 * rebuilt from a parcel has them null or false. The three getSharePowerWith methods read
 * shareConfig by fixed position to decide whether a shared user may use the lock, camera or
 * fingerprint feature.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public class MyDevice implements Parcelable{

    private String id;	//绑定设备ID
    private String deviceName;	//	设备在平台的名称
    private String nickName;	//	设备的别名
    private String deviceNum;
    private String deviceModel;	//设备型号
    private String deviceVenture;	//厂商
    private int deviceKindNum;
    private boolean isOwner; //是否拥有者
    private String ownerMobile; //拥有者手机号
    private boolean acceptStatus;   //绑定这是否接受共享邀请
    private String buyUrl;	//  购物链接
    private String iconUrl;	//	图标地址
    private String desc;	//	说明
    private String image;
    /**
     * Unlike the String id, this is a map of values; it is not parcelled and no getter or setter
     * for it appears here.
     */
    private Map<String, Object> deviceId;
    private boolean isPush;

    public void setShowHead(boolean showHead) {
        isShowHead = showHead;
    }

    /**
     * Starts false on every new object and is not parcelled, so a copy rebuilt from a parcel is
     * always false.
     */
    private boolean isShowHead = false;

    private Long bindTime;

    public Long getBindTime() {
        return bindTime;
    }

    public void setBindTime(Long bindTime) {
        this.bindTime = bindTime;
    }

    /**
     * endTime and bindTime are boxed Long values so they can be null; writeValue/readValue carry
     * that null through a parcel.
     */
    private Long endTime;	//时间

    public boolean isOwner() {
        return this.isOwner;
    }

    public void setOwner(boolean owner) {
        this.isOwner = owner;
    }

    public void setDeviceKindNum(int deviceKindNum) {
        this.deviceKindNum = deviceKindNum;
    }

    public void setOwnerMobile(String ownerMobile) {
        this.ownerMobile = ownerMobile;
    }


    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public User getUserId() {
        return userId;
    }

    public void setUserId(User userId) {
        this.userId = userId;
    }

    /**
     * The owner's User object; it is not written to the parcel.
     */
    private User userId;  //拥有者对象

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<RefDeviceEntity> getRefDevices() {
        return refDevices;
    }

    /**
     * Has only a getter, and the field is not parcelled.
     */
    private List<RefDeviceEntity> refDevices;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getDeviceKindNum() {
        return deviceKindNum;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isPush() {
        return isPush;
    }

    public List<Map<String, Integer>> getShareConfig() {
        return shareConfig;
    }

    public void setShareConfig(List<Map<String, Integer>> shareConfig) {
        this.shareConfig = shareConfig;
    }

    /**
     * Each list position holds one feature's map: index 0 uses key "lock", 1 "camera", 2 "finger",
     * with 1 meaning allowed.
     */
    private List<Map<String,Integer>> shareConfig;

    public boolean isShowHead() {
        return isShowHead;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(deviceName);
        dest.writeString(nickName);
        dest.writeString(deviceNum);
        dest.writeString(deviceModel);
        dest.writeString(deviceVenture);
        dest.writeInt(deviceKindNum);
        // Booleans travel as one byte, 1 for true and 0 for false, and the constructor turns any
        // nonzero byte back into true.
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeString(ownerMobile);
        dest.writeByte((byte) (acceptStatus ? 1 : 0));
        dest.writeString(buyUrl);
        dest.writeString(iconUrl);
        dest.writeString(desc);
        dest.writeString(image);
        dest.writeValue(endTime);
        dest.writeValue(bindTime);
        // writeList and readArrayList carry the list of maps; a null list is written as null and
        // read back as null.
        dest.writeList(shareConfig);
    }

    protected MyDevice(Parcel in) {
        id = in.readString();
        deviceName = in.readString();
        nickName = in.readString();
        deviceNum = in.readString();
        deviceModel = in.readString();
        deviceVenture = in.readString();
        deviceKindNum = in.readInt();
        isOwner = in.readByte() != 0;
        ownerMobile = in.readString();
        acceptStatus = in.readByte() != 0;
        buyUrl = in.readString();
        iconUrl = in.readString();
        desc = in.readString();
        image = in.readString();
        // The casts rely on writeValue having stored a Long or null at this exact position in the
        // order.
        endTime = (Long) in.readValue(Long.class.getClassLoader());
        bindTime = (Long) in.readValue(Long.class.getClassLoader());
        shareConfig = in.readArrayList(Map.class.getClassLoader());
    }

    /**
     * Returns true when shareConfig is null, empty or has a null first entry, so a missing config
     * allows the feature. Otherwise it compares the "lock" value with 1; that key must be present
     * because the Integer is unboxed for the comparison. For example, [{lock:0}] gives false.
     */
    public boolean getSharePowerWithLock(){
        if (shareConfig!=null && shareConfig.size()>0){
            if (shareConfig.get(0) != null){
                return  shareConfig.get(0).get("lock") == 1;
            }else {
                return  true;
            }
        }else {
            return  true;
        }

    }

    /**
     * Needs at least two entries before it looks at index 1. For example, with
     * [{lock:1},{camera:0}] this returns false, while a one-entry list returns true.
     */
    public boolean getSharePowerWithCamera(){
        if (shareConfig!=null && shareConfig.size()>1){
            if (shareConfig.get(1) != null){
                return  shareConfig.get(1).get("camera") == 1;
            }else {
                return  true;
            }
        }else {
            return  true;
        }
    }

    /**
     * Needs more than two entries. With the two-entry list [{lock:1},{camera:0}] the size check
     * fails, so this returns true even though no "finger" value exists.
     */
    public boolean getSharePowerWithFinger(){
        if (shareConfig!=null && shareConfig.size()>2){
            if (shareConfig.get(2) != null){
                return  shareConfig.get(2).get("finger") == 1;
            }else {
                return  true;
            }
        }else {
            return  true;
        }
    }

    public static final Creator<MyDevice> CREATOR = new Creator<MyDevice>() {
        @Override
        public MyDevice createFromParcel(Parcel in) {
            return new MyDevice(in);
        }

        @Override
        public MyDevice[] newArray(int size) {
            return new MyDevice[size];
        }
    };

}
