/*
 * Plain holder of one channel's fields: a row id, a channel number, a name, a stream type, a
 * channel type and three flags. Every setter stores its argument as given, so no range or
 * consistency between fields is enforced here. The numbers default to zero and the flags to false
 * until set.
 */
package com.elvoro.dao.model;

/**
 * Channel row of table channelinfo; LocalChannel.toSettings/fromSettings and ChannelTable fill it.
 */
public class StreamSettings {
    /**
     * Row id, kept apart from channelNo; both default to zero.
     */
    private long id;
    private int channelNo;
    private String name;
    private int streamType;
    /**
     * The three booleans are independent; nothing here ties playable or favorited to enabled.
     */
    private boolean enabled;
    private boolean favorited;
    private int channelType;
    private boolean playable;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }
}
