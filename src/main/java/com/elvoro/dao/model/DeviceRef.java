/*
 * Two-field mutable holder: an int value and a password string, both stored and returned exactly
 * as set, and 0 and null until set.
 */
package com.elvoro.dao.model;

/**
 * Row of table localconfigure (app password); PasswordEditActivity and LocalConfigTable fill it.
 */
public class DeviceRef {
    private int openProtect;
    private String password;

    public int getOpenProtect() {
        return openProtect;
    }

    public void setOpenProtect(int openProtect) {
        this.openProtect = openProtect;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
