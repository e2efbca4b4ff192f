package com.elvoro.module.entity.channel;

import com.elvoro.module.entity.TimeRange;

import java.util.Calendar;
import java.util.LinkedList;

/**
 * Plain state holder for one channel. Only the play count in setPlaying and isPlaying is
 * synchronized; every other field is read and written without locking.
 */
public abstract class BaseChannel {
    private int holdCount = 0;
    private long channelId = -1;
    private String name = null;
    private String host = "";
    private int index = -1;
    private int streamType = 0;
    private int quality = 1;
    private int volume = 255;
    private boolean audioOn = false;

    // used to save time slots
    private final LinkedList<TimeRange> timeSlots = new LinkedList<>();
    /**
     * Both Calendars are owned here and never replaced. The setters copy only the millisecond
     * value into them.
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
    private String tag = "";

    private boolean selected = false;
    private boolean voiceTalking = false;

    public BaseChannel() {
    }

    public BaseChannel(long channelId, String host, int streamType, int index) {
        this.channelId = channelId;
        this.host = host;
        this.streamType = streamType;
        this.index = index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(Calendar calendar) {
        // Only the instant is copied, so later changes to the caller's Calendar do not affect this
        // channel.
        startTime.setTimeInMillis(calendar.getTimeInMillis());
    }

    public void addTimeSlots(LinkedList<TimeRange> slots) {
        // Appends without removing duplicates. Call clearTimeSlots first to replace the list. A
        // null list throws NullPointerException.
        timeSlots.addAll(slots);
    }

    // reference-counted: stays playing while at least one holder remains
    public synchronized void setPlaying(boolean playing) {
        // Every true call adds one holder and every false call removes one. The channel stops
        // playing only when the last holder has released it.
        if(playing) {
            holdCount++;
        } else {
            holdCount--;
        }
        // An unmatched false call is clamped here, so the count never goes below zero. A later
        // true call then starts again from one.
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

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setHost(String host) {
        this.host = host;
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

    public void setTag(String tag) {
        this.tag = tag;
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

    public void setVolume(int volume) {
        this.volume = volume;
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

    public long getChannelId() {
        return channelId;
    }

    public void setHardDecoding(boolean hardDecoding) {
        this.hardDecoding = hardDecoding;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getHost() {
        return host;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getIndex() {
        return index;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getQuality() {
        return quality;
    }

    public boolean isAudioOn() {
        return audioOn;
    }

    public LinkedList<TimeRange> getTimeSlots() {
        // Returns a shallow copy. Changing the returned list does not change the stored slots, but
        // the TimeRange objects inside are shared.
        return (LinkedList<TimeRange>) timeSlots.clone();
    }

    public void clearTimeSlots() {
        timeSlots.clear();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isSearchStopped() {
        return searchStopped;
    }

    public boolean isHardDecoding() {
        return hardDecoding;
    }

    public String getTag() {
        return tag;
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
