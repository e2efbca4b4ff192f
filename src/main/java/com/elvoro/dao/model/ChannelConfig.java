/*
 * Mutable holder for one channel record, with a plain getter and setter per field and no
 * validation or conversion. Fields are 0, null or false until set, and equality is object identity
 * because equals is not overridden.
 */
package com.elvoro.dao.model;

/**
 * Cloud channel row of table shipin7_channelinfo; RemoteChannel and Shipin7ChannelDao fill it.
 */
public class ChannelConfig {
    /**
     * 0 until setId is called; nothing here assigns it.
     */
    private long id;
    private int channelNo;
    private String channelName;
    private String channelSerial;
    private int streamType;
    /**
     * Stored as given and not tied to any other field.
     */
    private boolean favorited;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelSerial() {
        return channelSerial;
    }

    public void setChannelSerial(String channelSerial) {
        this.channelSerial = channelSerial;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }
}
