/*
 * Holds a parcelable pair made of a sequence value and a per-package size, which can travel
 * between Android components. The Parcel constructor reads seq and then persize in the same order
 * writeToParcel writes them.
 */
package cn.lanberen.living.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class PackageParamEntity implements Parcelable {
    /**
     * seq is kept as a string, not a number, so it is compared and stored as text.
     */
    private String seq;
    private int persize;

    /**
     * The read order must match writeToParcel (a string first, then an int), or the int read will
     * consume the wrong bytes.
     */
    protected PackageParamEntity(Parcel in) {
        seq = in.readString();
        persize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seq);
        dest.writeInt(persize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PackageParamEntity> CREATOR = new Creator<PackageParamEntity>() {
        @Override
        public PackageParamEntity createFromParcel(Parcel in) {
            return new PackageParamEntity(in);
        }

        @Override
        public PackageParamEntity[] newArray(int size) {
            return new PackageParamEntity[size];
        }
    };

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public int getPersize() {
        return persize;
    }

    public void setPersize(int persize) {
        this.persize = persize;
    }
}
