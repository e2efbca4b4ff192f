package com.elvoro.dao.model;

/**
 * Row of table localconfigure (app password); PasswordEditActivity and LocalConfigTable fill it.
 */
public class DeviceRef {
    private int index;
    private String label;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
