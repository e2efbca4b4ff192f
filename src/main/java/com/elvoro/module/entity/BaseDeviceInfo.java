/*
 * Abstract base for a configured device, with plain accessors for its name, address, login
 * credentials, enabled flag, numeric id and int device type. Subclasses decide through addChannel,
 * isSameDevice and getChannelCount how channels attach and what counts as the same device.
 */
package com.elvoro.module.entity;

import com.elvoro.module.entity.channel.BaseChannel;

/**
 * 基础设备
 *
 */
public abstract class BaseDeviceInfo {
    protected String name;
    protected String address;
    protected String username;
    protected String password;
    protected boolean enabled;

    /**
     * An id of 0 is the default until setId or the full constructor assigns one.
     */
    protected long id = 0;
    /**
     * Unlike the other fields, deviceType is private, so subclasses reach it only through its
     * getter and setter.
     */
    private int deviceType = 0;

    /**
     * The default device starts with empty strings, a null password, id 0, device type 0 (local), and disabled.
     */
    public BaseDeviceInfo() {
        this.name = "";
        this.address = "";
        this.username = "";
        this.password = null;
        this.enabled = false;
    }

    /**
     * Values are stored as given, with no null checks. enabled is not a parameter, so it stays
     * false until setEnabled is called.
     */
    public BaseDeviceInfo(String name, String address, long id, int deviceType, String username, String password) {
        this.name = name;
        this.address = address;
        this.id = id;
        this.deviceType = deviceType;
        this.username = username;
        this.password = password;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Subclasses decide which channels they accept and what makes another device match.
     */
    public abstract boolean addChannel(BaseChannel channel);

    public abstract boolean isSameDevice(BaseDeviceInfo device);

    public abstract int getChannelCount();

    public String getName() {
        return this.name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return this.address;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return this.username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }

    public long getId() {
        return this.id;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
