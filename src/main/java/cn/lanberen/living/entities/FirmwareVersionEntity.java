/*
 * Describes a firmware release (version code and name, description, package size, md5) alongside
 * the device's current version and online flag. It moves between Android components as a
 * Parcelable whose constructor reads fields in exactly the order writeToParcel writes them.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class FirmwareVersionEntity implements Parcelable {

	private int verCode;//版本号
	private String verName;//版本名字
	private String verDesc;//版本描述
	private int packSize;//下载包大小
	private String md5;
    private String currentVersionName;//当前设备系统版本名
	private boolean online;//设备在线状态
    private int currentVersionCode;//当前设备系统版本号

    /**
     * Read order must match writeToParcel exactly; online comes back from one byte, where any
     * non-zero value is true.
     */
    protected FirmwareVersionEntity(Parcel in) {
        verCode = in.readInt();
        verName = in.readString();
        verDesc = in.readString();
        packSize = in.readInt();
        md5 = in.readString();
        currentVersionName = in.readString();
        online = in.readByte() != 0;
        currentVersionCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(verCode);
        dest.writeString(verName);
        dest.writeString(verDesc);
        dest.writeInt(packSize);
        dest.writeString(md5);
        dest.writeString(currentVersionName);
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeInt(currentVersionCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild one entity and newArray to allocate the array when
     * reading a FirmwareVersionEntity[].
     */
    public static final Creator<FirmwareVersionEntity> CREATOR = new Creator<FirmwareVersionEntity>() {
        @Override
        public FirmwareVersionEntity createFromParcel(Parcel in) {
            return new FirmwareVersionEntity(in);
        }

        @Override
        public FirmwareVersionEntity[] newArray(int size) {
            return new FirmwareVersionEntity[size];
        }
    };

    public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getVerDesc() {
		return verDesc;
	}

	public void setVerDesc(String verDesc) {
		this.verDesc = verDesc;
	}

	public int getPackSize() {
		return packSize;
	}

	public void setPackSize(int packSize) {
		this.packSize = packSize;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getCurrentVersionName() {
		return currentVersionName;
	}

	public void setCurrentVersionName(String currentVersionName) {
		this.currentVersionName = currentVersionName;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public int getCurrentVersionCode() {
		return currentVersionCode;
	}

	public void setCurrentVersionCode(int currentVersionCode) {
		this.currentVersionCode = currentVersionCode;
	}
}
