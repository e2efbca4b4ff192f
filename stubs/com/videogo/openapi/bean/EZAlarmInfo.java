/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * An alarm message of the cloud account.
 */
package com.videogo.openapi.bean;

public class EZAlarmInfo {
    private final String alarmId;
    private final String deviceSerial;
    private final int cameraNo;
    private final String alarmName;
    private final int alarmType;
    private final String alarmStartTime;
    private final int isRead;

    public EZAlarmInfo(String alarmId, String deviceSerial, int cameraNo, String alarmName, int alarmType,
                       String alarmStartTime, int isRead) {
        this.alarmId = alarmId;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.alarmName = alarmName;
        this.alarmType = alarmType;
        this.alarmStartTime = alarmStartTime;
        this.isRead = isRead;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public int getAlarmType() {
        return alarmType;
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public String getAlarmStartTime() {
        return alarmStartTime;
    }

    /** 1: read, 0: unread. */
    public int getIsRead() {
        return isRead;
    }
}
