package cn.lanberen.camera_base.controller.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recording on a LeChange camera's storage card: its record id, channel, and start and end
 * times in milliseconds since the epoch.
 */
public class RecordInfo implements Parcelable {

    /**
     * All four fields start as null or 0 with the no-argument constructor.
     */
    private String recordId;
    private String channelId;
    private long startTime;
    private long endTime;

    public RecordInfo() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: two strings, then two longs.
     * Reordering either side shifts every later value.
     */
    protected RecordInfo(Parcel in) {
        recordId = in.readString();
        channelId = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        // 0 since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null recordId or channelId is written as null and read back as null.
        dest.writeString(recordId);
        dest.writeString(channelId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    /**
     * Parcelable requires this static CREATOR so a RecordInfo can be rebuilt from a Parcel;
     * newArray serves typed arrays.
     */
    public static final Creator<RecordInfo> CREATOR = new Creator<RecordInfo>() {
        @Override
        public RecordInfo createFromParcel(Parcel in) {
            return new RecordInfo(in);
        }

        @Override
        public RecordInfo[] newArray(int size) {
            return new RecordInfo[size];
        }
    };
}
