/*
 * Holds one camera being added (its type code, serial and verify codes, owner phone, gateway link,
 * Wi-Fi credentials, wiring and activation flags and an optional icon) and carries it between
 * screens as a Parcelable Intent extra. cameraType holds either a category code (1 or 2) or a
 * model code (4002 to 4009), and the boolean helpers test it against those constants. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. CREATOR is what
 * lets getParcelableExtra rebuild the object on the receiving screen.
 */
package cn.lanberen.camera_base.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 摄像头实体类
 * <p/>
 * 摄像头由 系统分类和具体摄像型号
 */
public class CameraEntity implements Parcelable {

    /**
     * @Fields TYPE_CAMERA_EZ ： 萤石摄像头分类
     */
    public static final int TYPE_CAMERA_EZ = 1;
    /**
     * @Fields TYPE_CAMERA_LC : 大华乐橙摄像头分类
     */
    public static final int TYPE_CAMERA_LC = 2;
    /**
     * 具体型号
     */
    public static final int TYPE_EZ_C2C = 4002;
    /**
     * Model codes share the cameraType field with the category codes 1 and 2, and callers switch
     * over both kinds, so every number here must stay distinct from the others and from the
     * categories.
     */
    public static final int TYPE_LC_TP1 = 4003;
    public static final int TYPE_LC_TC1 = 4004;
    public static final int TYPE_LC_TK3 = 4005;
    public static final int TYPE_LC_TF1 = 4006;
    public static final int TYPE_EZ_C6 = 4007;
    public static final int TYPE_LC_TC6C = 4008;
    public static final int TYPE_LC_TC7C = 4009;

    /**
     * 摄像头分类
     */
    private int cameraType;
    /**
     * 摄像头序列号
     */
    private String serialNumber;
    /**
     * 摄像头验证码
     */
    private String verifyCode;
    /**
     * 摄像头型号
     */
    private String cameraModel;
    /**
     * 手机号码
     */
    private String mobilePhoneNumber;

    /**
     * 摄像头所配的网关序列号
     */
    private String gatewaySerialNumber;

    /**
     * wifi名字
     */
    private String wifiName;

    /**
     * wifi密码
     */
    private String wifiPassword;

    /**
     * true 只用wifi添加
     * false 可以用网关两种方式添加
     */
    private boolean onlyWifi;

    /**
     * 该摄像头所属的网关ID
     */
    private String gatewayId;

    /**
     * 失败原因
     */
    private String reasons;

    /**
     * 摄像头是否有线
     * 默认0 无线
     * 为1时 有线
     */
    private int isWired;

    /**
     * 是否需要激活码
     * 默认0 不需要
     * 1需要
     */
    private int isCode;

    /**
     * 摄像头图标
     */
    private IconEntity mIconEntity;

    /**
     * 是否是选择有线方式添加摄像头 默认是false
     */
    private boolean isChooseLine;

    /**
     * 获取摄像头分类
     */
    public int getCameraType() {
        return cameraType;
    }

    /**
     * @param cameraType 设置摄像头分类
     */
    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * @Title getSerialNumber
     * @Description: 获取摄像头序列号
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * @param serialNumber 设置摄像头序列号
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * @Title getVerifyCode
     * @Description: 获取摄像头验证码
     */
    public String getVerifyCode() {
        return verifyCode;
    }

    /**
     * @param verifyCode 设置摄像头验证码
     */
    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * @Title getCameraModel
     * @Description: 获取摄像头型号
     */
    public String getCameraModel() {
        return cameraModel;
    }

    /**
     * 摄像头所配的网关序列号
     *
     * @return 网关序列号
     */
    public String getGatewaySerialNumber() {
        return gatewaySerialNumber;
    }

    public void setGatewaySerialNumber(String gatewaySerialNumber) {
        this.gatewaySerialNumber = gatewaySerialNumber;
    }

    /**
     * @param cameraModel 设置摄像头型号
     */
    public void setCameraModel(String cameraModel) {
        this.cameraModel = cameraModel;
    }

    /**
     * @Title getMobilePhoneNumber
     * @Description: 获取手机号码
     */
    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    /**
     * @param mobilePhoneNumber 设置手机号码
     */
    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    /**
     * @Title getWifiName
     * @Description: 获取WIFI的名称
     */
    public String getWifiName() {
        return wifiName;
    }

    /**
     * @param wifiName 设置WIFI的名称
     */
    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    /**
     * @Title getWifiPassword
     * @Description: 获取WIFI的密码
     */
    public String getWifiPassword() {
        return wifiPassword;
    }

    /**
     * @param wifiPassword 设置WIFI的密码
     */
    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    /**
     * @Title isOnlyWifi
     * @Description: 是否是通过WIFI配置的摄像头
     */
    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    /**
     * @param onlyWifi false（通过网关配置摄像头）
     *                 true（通过wifi配置摄像头）
     */
    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    /**
     * Ints start at 0, booleans at false and references at null, so a new entity reads as
     * wireless, needing no activation code and not limited to Wi-Fi.
     */
    public CameraEntity() {
    }

    /**
     * Rebuilds an entity from a Parcel filled by writeToParcel. Parcel stores values by position,
     * not by name, so a field added, removed or moved in only one of the two methods shifts every
     * later value.
     */
    protected CameraEntity(Parcel in) {
        cameraType = in.readInt();
        serialNumber = in.readString();
        verifyCode = in.readString();
        cameraModel = in.readString();
        mobilePhoneNumber = in.readString();
        gatewaySerialNumber = in.readString();
        wifiName = in.readString();
        wifiPassword = in.readString();
        // Booleans travel as ints: 1 reads back as true, any other value as false.
        onlyWifi = in.readInt() == 1;
        // isChooseLine sits right after onlyWifi in the stream, not in declaration order; keep
        // this position matched in writeToParcel.
        isChooseLine = in.readInt() == 1;
        gatewayId = in.readString();
        reasons = in.readString();
        isWired = in.readInt();
        isCode = in.readInt();
        // The IconEntity class loader lets the nested Parcelable resolve; a null icon written by
        // writeParcelable reads back as null.
        mIconEntity = in.readParcelable(IconEntity.class.getClassLoader());
    }

    /**
     * Writes in the same sequence the Parcel constructor reads, and passes flags on to the icon so
     * it is written under the same rules.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cameraType);
        dest.writeString(this.serialNumber);
        dest.writeString(this.verifyCode);
        dest.writeString(this.cameraModel);
        dest.writeString(this.mobilePhoneNumber);
        dest.writeString(this.gatewaySerialNumber);
        dest.writeString(this.wifiName);
        dest.writeString(this.wifiPassword);
        dest.writeInt(onlyWifi ? 1 : 0);
        dest.writeInt(isChooseLine ? 1 : 0);
        dest.writeString(this.gatewayId);
        dest.writeString(this.reasons);
        dest.writeInt(this.isWired);
        dest.writeInt(this.isCode);
        dest.writeParcelable(this.mIconEntity, flags);
    }

    /**
     * No special contents are declared for this object, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract needs this static field: Android uses it to rebuild single instances
     * and arrays when an entity is read back from an Intent or Bundle.
     */
    public static final Creator<CameraEntity> CREATOR = new Creator<CameraEntity>() {
        @Override
        public CameraEntity createFromParcel(Parcel in) {
            return new CameraEntity(in);
        }

        @Override
        public CameraEntity[] newArray(int size) {
            return new CameraEntity[size];
        }
    };

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    /**
     * true 为乐橙的摄像头
     */
    public boolean isLcCamera() {
        // True only when cameraType equals one of the six LC model codes (4003, 4004, 4005, 4006,
        // 4008, 4009); the category value TYPE_CAMERA_LC (2) and every EZ code give false.
        return this.cameraType == CameraEntity.TYPE_LC_TC1
                || this.cameraType == CameraEntity.TYPE_LC_TP1
                || this.cameraType == TYPE_LC_TK3
                || this.cameraType == TYPE_LC_TF1
                || this.cameraType == TYPE_LC_TC6C
                || this.cameraType == TYPE_LC_TC7C;
    }

    /**
     * true 为乐橙的摄像头
     */
    public static boolean isDhCamera(int cameraType) {
        // Same six-code test as isLcCamera, applied to a passed value so a type can be classified
        // without an entity; for example, 4008 gives true and 4007 gives false.
        return cameraType == CameraEntity.TYPE_LC_TC1
                || cameraType == CameraEntity.TYPE_LC_TP1
                || cameraType == TYPE_LC_TK3
                || cameraType == TYPE_LC_TF1
                || cameraType == TYPE_LC_TC6C
                || cameraType == TYPE_LC_TC7C;
    }

    /**
     * @Title getIsWired
     * @Description: 获取摄像头有线/无线
     */
    public int getIsWired() {
        return isWired;
    }

    /**
     * @param isWired 设置摄像头有线/无线
     */
    public void setIsWired(int isWired) {
        this.isWired = isWired;
    }

    /**
     * @Title getIsCode
     * @Description: 获取设备是否需要激活码
     */
    public int getIsCode() {
        return isCode;
    }

    /**
     * @param isCode 设置设备是否需要激活码
     */
    public void setIsCode(int isCode) {
        this.isCode = isCode;
    }

    /**
     * 判断是否是萤石摄像头
     *
     * @return true 是， false 不是
     */
    public boolean isEzCamera() {
        // True only for the category value 1; an EZ model code such as TYPE_EZ_C2C (4002) gives
        // false.
        return this.cameraType == CameraEntity.TYPE_CAMERA_EZ;
    }

    public IconEntity getmIconEntity() {
        return mIconEntity;
    }

    public void setmIconEntity(IconEntity mIconEntity) {
        this.mIconEntity = mIconEntity;
    }

    /**
     * 是否支持有线
     *
     * @return true or false
     */
    public boolean isSupportLine() {
        // Only the value 1 counts as wired; 0 or any other number reads as wireless.
        return this.isWired == 1;
    }

    /**
     * 是否需要激活码
     *
     * @return true or false
     */
    public boolean isNeedCode() {
        // Only 1 means an activation code is required; 0 or any other value means it is not.
        return this.isCode == 1;
    }

    public boolean isChooseLine() {
        return isChooseLine;
    }

    public void setChooseLine(boolean chooseLine) {
        isChooseLine = chooseLine;
    }
}
