/*
 * Carries a single string, status, between Android components: writeToParcel writes it and the
 * Parcel constructor, reached through CREATOR, reads it back.
 */
package cn.lanberen.camera_base.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The icon of a camera model; status holds the icon's address.
 */
public class IconEntity implements Parcelable {
    private String status;

    public IconEntity() {
    }

    /**
     * Reads fields in the order writeToParcel writes them, so a new field must be added to both in
     * the same place.
     */
    protected IconEntity(Parcel in) {
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IconEntity> CREATOR = new Creator<IconEntity>() {
        @Override
        public IconEntity createFromParcel(Parcel in) {
            return new IconEntity(in);
        }

        @Override
        public IconEntity[] newArray(int size) {
            return new IconEntity[size];
        }
    };

    public String getStatus() {
        return status;
    }
}
