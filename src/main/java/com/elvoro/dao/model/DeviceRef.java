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

    public void setOpenProtect(int index) {
        this.openProtect = index;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String label) {
        this.password = label;
    }
}
