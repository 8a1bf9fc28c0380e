/*
 * Holds one clan member record and lets it pass between Android components as a Parcelable.
 * CREATOR rebuilds an instance through the protected constructor, which reads values in the same
 * order writeToParcel writes them. Only nickName, lppCode, bindTime and inviteEntrance are part of
 * the parcel, so avatar and mobilePhoneNumber come back null after a round trip.
 */
package cn.lanberen.usercenter.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ClanEntity implements Parcelable {
    private String nickName;
    /**
     * Gson maps the JSON key "headIcon" onto avatar, and avatar has no setter here.
     */
    @SerializedName("headIcon")
    private String avatar;
    private String lppCode;
    private String inviteEntrance; // 邀请入口
    private long bindTime;
    private String mobilePhoneNumber; // 手机号

    protected ClanEntity(Parcel in) {
        nickName = in.readString();
        // The read order string, string, long, string must match writeToParcel exactly; a swapped
        // pair would read the wrong values.
        lppCode = in.readString();
        bindTime = in.readLong();
        inviteEntrance = in.readString();
    }

    public static final Creator<ClanEntity> CREATOR = new Creator<ClanEntity>() {
        @Override
        public ClanEntity createFromParcel(Parcel in) {
            return new ClanEntity(in);
        }

        @Override
        public ClanEntity[] newArray(int size) {
            return new ClanEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(lppCode);
        dest.writeLong(bindTime);
        dest.writeString(inviteEntrance);
    }

    public String getNickName() {
        // Never returns null: a missing nickname comes back as an empty string.
        return nickName == null ? "" : nickName;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLppCode() {
        return lppCode;
    }

    public void setLppCode(String lppCode) {
        this.lppCode = lppCode;
    }

    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public String getInviteEntrance() {
        return inviteEntrance;
    }

    public void setInviteEntrance(String inviteEntrance) {
        this.inviteEntrance = inviteEntrance;
    }
}
