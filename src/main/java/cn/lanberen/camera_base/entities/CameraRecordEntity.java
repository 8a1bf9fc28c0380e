package cn.lanberen.camera_base.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

/**
 * One camera recording as the record list and the players use it. For a LeChange recording:
 * recordId, and beginTime and endTime in milliseconds since the epoch; startTime (a Calendar) is
 * null. currentTime is where playback resumes: LCSurfaceView starts at beginTime +
 * currentTime * 1000, so for a LeChange recording it is seconds after the beginning. An EZVIZ
 * recording is the SDK's own record file too, so the EZVIZ player takes it as it is.
 */
public class CameraRecordEntity extends EZDeviceRecordFile implements Parcelable {

    private String recordId;
    private long beginTime;
    private long endTime;
    private long currentTime;

    public CameraRecordEntity() {
    }

    public CameraRecordEntity(String recordId, long beginTime, long endTime) {
        this.recordId = recordId;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    /**
     * An EZVIZ recording on the camera's card: startTime is its start, beginTime and endTime its
     * start and stop in ms.
     */
    public CameraRecordEntity(EZDeviceRecordFile record) {
        setStartTime(record.getStartTime());
        setStopTime(record.getStopTime());
        this.beginTime = record.getStartTime().getTimeInMillis();
        this.endTime = record.getStopTime().getTimeInMillis();
    }

    protected CameraRecordEntity(Parcel in) {
        recordId = in.readString();
        beginTime = in.readLong();
        endTime = in.readLong();
        currentTime = in.readLong();
        if (in.readInt() == 1) {
            Calendar startTime = Calendar.getInstance();
            startTime.setTimeInMillis(in.readLong());
            setStartTime(startTime);
            Calendar stopTime = Calendar.getInstance();
            stopTime.setTimeInMillis(endTime);
            setStopTime(stopTime);
        }
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordId);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
        dest.writeLong(currentTime);
        if (getStartTime() != null) {
            dest.writeInt(1);
            dest.writeLong(getStartTime().getTimeInMillis());
        } else {
            dest.writeInt(0);
        }
    }

    public static final Creator<CameraRecordEntity> CREATOR = new Creator<CameraRecordEntity>() {
        @Override
        public CameraRecordEntity createFromParcel(Parcel in) {
            return new CameraRecordEntity(in);
        }

        @Override
        public CameraRecordEntity[] newArray(int size) {
            return new CameraRecordEntity[size];
        }
    };
}
