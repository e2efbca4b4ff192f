/*
 * Holds the state shared by local and remote channels: owning device id and serial, name, index,
 * channel type, stream quality, a playback window with its time slots, and session flags such as
 * recording, sound, connection, selection and voice talk. Nearly every member is a plain accessor
 * with no locking. The play state is the exception: it is a synchronized hold counter, so several
 * users can share one playing channel. The time slot list and the start and end calendars belong
 * to the instance, and values are copied into and out of them.
 */
package com.elvoro.module.entity.channel;

import com.elvoro.module.entity.TimeRange;

import java.util.Calendar;
import java.util.LinkedList;

public abstract class BaseChannel {
    /**
     * Number of setPlaying(true) calls not yet matched by setPlaying(false). It never drops below
     * zero and is only changed under this object's lock.
     */
    private int holdCount = 0;
    private long deviceId = -1;
    private String deviceSerial = null;
    private String name = "";
    private int index = -1;
    private int channelType = 0;
    private int quality = 1;
    private int pendingQuality = 255;
    private boolean audioOn = false;

    // used to save time slots
    private final LinkedList<TimeRange> timeSlots = new LinkedList<>();
    /**
     * These calendars are final and reused. The setters copy only the millisecond value, so later
     * changes to the caller's Calendar do not reach this channel. Until they are set, both hold
     * the time the channel was constructed.
     */
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar endTime = Calendar.getInstance();

    private boolean recording = false;
    private boolean soundOn = true;
    private boolean connected = false;
    private boolean playing = false;
    private long timestamp = 0;
    private boolean searchStopped = false;
    private boolean hardDecoding = true;
    private String picturePath = "";

    private boolean selected = false;
    private boolean voiceTalking = false;

    public BaseChannel() {
    }

    /**
     * deviceSerial stays null and the other fields keep their defaults. The no-argument
     * constructor leaves deviceId and index at -1.
     */
    public BaseChannel(long deviceId, String name, int channelType, int index) {
        this.deviceId = deviceId;
        this.name = name;
        this.channelType = channelType;
        this.index = index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setStartTime(Calendar calendar) {
        startTime.setTimeInMillis(calendar.getTimeInMillis());
    }

    public void addTimeSlots(LinkedList<TimeRange> slots) {
        // Appends rather than replaces, so call clearTimeSlots first when reloading. The TimeRange
        // objects are shared with the caller's list, not copied.
        timeSlots.addAll(slots);
    }

    // reference-counted: stays playing while at least one holder remains
    public synchronized void setPlaying(boolean playing) {
        if(playing) {
            holdCount++;
        } else {
            holdCount--;
        }
        // The clamp keeps an unmatched setPlaying(false) from leaving a negative count that would
        // absorb the next setPlaying(true). Example: true, true, false leaves the count at 1 and
        // playing stays true; two more false calls end at 0, not -1.
        if(holdCount < 0) {
            holdCount = 0;
        }
        if(holdCount > 0) {
            this.playing = true;
        } else {
            this.playing = false;
        }
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEndTime(Calendar calendar) {
        endTime.setTimeInMillis(calendar.getTimeInMillis());
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public long getStartTime() {
        return startTime.getTimeInMillis();
    }

    public void setPendingQuality(int pendingQuality) {
        this.pendingQuality = pendingQuality;
    }

    public void setAudioOn(boolean audioOn) {
        this.audioOn = audioOn;
    }

    public long getEndTime() {
        return endTime.getTimeInMillis();
    }

    public void setSearchStopped(boolean searchStopped) {
        this.searchStopped = searchStopped;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setHardDecoding(boolean hardDecoding) {
        this.hardDecoding = hardDecoding;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getIndex() {
        return index;
    }

    public int getChannelType() {
        return channelType;
    }

    public int getQuality() {
        return quality;
    }

    public boolean isAudioOn() {
        return audioOn;
    }

    public LinkedList<TimeRange> getTimeSlots() {
        // Returns a shallow copy. Callers can add or remove entries without changing the channel's
        // list, but the TimeRange elements themselves are shared.
        return (LinkedList<TimeRange>) timeSlots.clone();
    }

    public void clearTimeSlots() {
        timeSlots.clear();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPendingQuality() {
        return pendingQuality;
    }

    public boolean isSearchStopped() {
        return searchStopped;
    }

    public boolean isHardDecoding() {
        return hardDecoding;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setVoiceTalking(boolean voiceTalking) {
        this.voiceTalking = voiceTalking;
    }

    public boolean isVoiceTalking() {
        return voiceTalking;
    }

    /**
     * Whether the main stream is kept out of the 9- and 16-window layouts; no channel limits it.
     */
    public boolean isMainStreamLimited() {
        return false;
    }
}
