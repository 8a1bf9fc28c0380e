/* Stand-in for the EZVIZ SDK (com.videogo), backed by standin.EzvizCloud. */
package com.videogo.openapi.bean;

import java.util.Calendar;

/**
 * A recording on a camera's storage card: when it starts and stops.
 */
public class EZDeviceRecordFile {
    private Calendar startTime;
    private Calendar stopTime;

    public EZDeviceRecordFile() {
    }

    public EZDeviceRecordFile(long startMillis, long stopMillis) {
        startTime = Calendar.getInstance();
        startTime.setTimeInMillis(startMillis);
        stopTime = Calendar.getInstance();
        stopTime.setTimeInMillis(stopMillis);
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }
}
