/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * One recording kept in cloud storage; the app only passes lists of them along.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZCloudRecordFile {
    private final Calendar startTime;
    private final Calendar stopTime;

    public EZCloudRecordFile(Calendar startTime, Calendar stopTime) {
        this.startTime = startTime;
        this.stopTime = stopTime;
    }
}
