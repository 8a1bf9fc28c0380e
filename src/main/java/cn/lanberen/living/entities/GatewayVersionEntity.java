/*
 * Holds one firmware release as a read-only Parcelable. Fields have getters only, so values come
 * from parsed data or from a parcel. The Parcel constructor and writeToParcel share one field
 * order.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gateway firmware release as the cloud reports it (gatewayUpgradeMsg): name, download uri,
 * size in bytes, MD5, release date and notes.
 */
public class GatewayVersionEntity implements Parcelable {
    private String verName;
    private String uri;
    /**
     * Stored as an int, so the size of the release can go up to Integer.MAX_VALUE bytes, about 2
     * GB.
     */
    private int size;
    private String md5;
    private String updatedAt;
    private String desc;

    public GatewayVersionEntity() {
    }

    /**
     * Reads string, string, int, then three strings, matching writeToParcel. Moving the int on one
     * side only would garble every later field.
     */
    protected GatewayVersionEntity(Parcel in) {
        verName = in.readString();
        uri = in.readString();
        size = in.readInt();
        md5 = in.readString();
        updatedAt = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(verName);
        dest.writeString(uri);
        dest.writeInt(size);
        dest.writeString(md5);
        dest.writeString(updatedAt);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GatewayVersionEntity> CREATOR = new Creator<GatewayVersionEntity>() {
        @Override
        public GatewayVersionEntity createFromParcel(Parcel in) {
            return new GatewayVersionEntity(in);
        }

        @Override
        public GatewayVersionEntity[] newArray(int size) {
            return new GatewayVersionEntity[size];
        }
    };

    public String getVerName() {
        return verName;
    }

    public String getUri() {
        return uri;
    }

    public int getSize() {
        return size;
    }

    /**
     * Returned as stored. Nothing here checks its format or compares it with a file.
     */
    public String getMd5() {
        return md5;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getDesc() {
        return desc;
    }
}
