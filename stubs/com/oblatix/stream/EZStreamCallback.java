/*
 * Stand-in for the cloud stream client, written from the app's calls (not the maker's code).
 * Data types: 1 stream header, 2 video frame, 3 audio of a voice talk, 100 end of a playback stream.
 * Message 1 with a non-zero code: the stream failed (code from the stream service's error table).
 * Statistics 1: live view running; 5: playback running.
 */
package com.oblatix.stream;

public interface EZStreamCallback {
    void onDataCallBack(int dataType, byte[] buffer, int length);

    void onMessageCallBack(int messageCode, int errorCode);

    void onStatisticsCallBack(int id, String statistic);
}
