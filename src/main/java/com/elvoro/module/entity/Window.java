/*
 * A named set of channels shown under one WindowMode. Channels are appended in order, and
 * getChannels returns the backing list itself, so callers see later changes and can make their
 * own.
 */
package com.elvoro.module.entity;

import com.elvoro.module.entity.channel.BaseChannel;

import java.util.ArrayList;

public class Window {

    private String mName = "";
    private ArrayList<BaseChannel> mChannels = new ArrayList<>();
    private WindowMode mWindowMode;
    
    public Window(String name, WindowMode mode) {
        this.mName = name;
        this.mWindowMode = mode;
    }

    public String getName() {
        return mName;
    }

    public void addChannels(ArrayList<BaseChannel> channels) {
        // A null list is ignored. Channels are appended with no duplicate check.
        if (channels != null) {
            mChannels.addAll(channels);
        }
    }

    public WindowMode getMode() {
        return mWindowMode;
    }

    public ArrayList<BaseChannel> getChannels() {
        return mChannels;
    }

    public void clearChannels() {
        mChannels.clear();
    }
    
}
