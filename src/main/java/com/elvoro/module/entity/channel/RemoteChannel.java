/*
 * Extends the base channel with what a remote stream needs: serial number, username, password,
 * port, path, protocol, alias and a mode of playback or live. It keeps its own quality and
 * overrides both quality accessors. toChannelInfo and fromChannelInfo convert to and from a
 * ChannelConfig record. copyFrom refreshes the connection settings from another instance.
 */
package com.elvoro.module.entity.channel;

import com.elvoro.dao.model.ChannelConfig;

public class RemoteChannel extends BaseChannel {
    private static final int DEFAULT_STREAM = 2;
    private static final int STREAM_SUB = 1;
    private static final int STREAM_MAIN = 0;
    /**
     * All strings start null and port starts at -1. A fresh instance has no connection data until
     * copyFrom or the setters fill it in.
     */
    private String serialNumber = null;
    private String username = null;
    private String password = null;
    private int port = -1;
    /**
     * Shadows the base class's private quality. Because both accessors are overridden,
     * BaseChannel's own value (default 1) is never read or changed through them.
     */
    private int quality = 2;
    private String alias = null;
    private String path = null;
    private int protocol = 0;
    /**
     * Starts at 0, which matches neither MODE_PLAYBACK nor MODE_LIVE, until setMode is called.
     */
    private int mode = 0;

    public static final int MODE_PLAYBACK = 1;
    public static final int MODE_LIVE = 2;

    public int getMode() {
        return mode;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Row mapping: index to channel number, name to channel name, selected to favorited, quality
     * to stream type and serial number to channel serial. fromChannelInfo must use the same mapping.
     */
    public ChannelConfig toChannelInfo() {
        ChannelConfig channelConfig = new ChannelConfig();
        channelConfig.setChannelNo(this.getIndex());
        channelConfig.setChannelName(this.getName());
        channelConfig.setId(this.getDeviceId());
        channelConfig.setFavorited(this.isSelected());
        channelConfig.setStreamType(this.getQuality());
        channelConfig.setChannelSerial(this.getSerialNumber());
        return channelConfig;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Writes through the overridden setQuality, so the stream type lands in this class's quality
     * field. Credentials, port, path, protocol, alias and mode are not read from the record.
     */
    public void fromChannelInfo(ChannelConfig channelConfig) {
        this.setDeviceId(channelConfig.getId());
        this.setIndex(channelConfig.getChannelNo());
        this.setName(channelConfig.getChannelName());
        this.setQuality(channelConfig.getStreamType());
        this.setSelected(channelConfig.isFavorited());
        this.setSerialNumber(channelConfig.getChannelSerial());
    }

    /**
     * Copies connection settings only. The device id, index, device serial, serial number, mode and
     * play state are left unchanged.
     */
    public void copyFrom(RemoteChannel channel) {
        // Protocol and alias are not copied either.
        this.setUsername(channel.getUsername());
        this.setName(channel.getName());
        this.setChannelType(channel.getChannelType());
        this.setQuality(channel.getQuality());
        this.setPassword(channel.getPassword());
        this.setPort(channel.getPort());
        this.setPath(channel.getPath());
    }

    @Override
    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public int getQuality() {
        return quality;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public int getProtocol() {
        return protocol;
    }

    public String getPath() {
        return path;
    }
}
