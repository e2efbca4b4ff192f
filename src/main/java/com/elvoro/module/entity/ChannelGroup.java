/*
 * A named live-view window group for one screen, holding a layout size and a list of Channels. It
 * is built either from a stored PlayWindowInfo plus its DeviceStatus rows, or from values already
 * in memory. toGroupInfo converts back only the group's own fields, not its channels. Most methods
 * that change the list lock on the list itself, and getChannels hands out a shallow copy.
 */
package com.elvoro.module.entity;

import com.elvoro.dao.model.DeviceStatus;
import com.elvoro.dao.model.PlayWindowInfo;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 实时播放窗口分组
 *
 */
public class ChannelGroup {
    private long groupId = -1;
    /**
     * The layout is the number of window slots shown, and the values set here are 1, 4, 9 or 16.
     */
    private int layout = 4;
    private int screenIndex = 0;
    private String name = "";
    private final ArrayList<Channel> channels = new ArrayList<>();

    public ChannelGroup(PlayWindowInfo groupInfo, ArrayList<DeviceStatus> channelRecords) {
        this.name = groupInfo.getName();
        this.screenIndex = groupInfo.getScreenIndex();
        this.groupId = groupInfo.getId();
        this.layout = groupInfo.getLayout();
        // A stored layout of 0 means it is worked out from the highest window serial plus one. For
        // example, a highest serial of 5 gives 6 windows, which is rounded up to a layout of 9.
        // With no records, the maximum stays Integer.MIN_VALUE, the increment gives MIN_VALUE + 1,
        // and the layout becomes 1.
        if (this.layout == 0) {
            int maxWindowIndex = Integer.MIN_VALUE;
            for (DeviceStatus ex : channelRecords) {
                maxWindowIndex = ex.getWindowSerial() > maxWindowIndex ? ex.getWindowSerial() : maxWindowIndex;
            }
            int numOfCh = ++maxWindowIndex;
            if (numOfCh <= 1) {
                this.layout = 1;
            } else if (1 < numOfCh && numOfCh <= 4) {
                this.layout = 4;
            } else if (4 < numOfCh && numOfCh <= 9) {
                this.layout = 9;
            } else {
                this.layout = 16;
            }
        }
        channels.clear();
        // Each record is copied field by field, but streamType is not among them, so these
        // channels keep the default stream type of 0.
        for (DeviceStatus ex : channelRecords) {
            Channel channel = new Channel();
            channel.setId(ex.getBookmarkId());
            channel.setDeviceType(ex.getDeviceType());
            channel.setDeviceId(ex.getDeviceId());
            channel.setDeviceSerial(ex.getSerial());
            channel.setChannelType(ex.getChannelType());
            channel.setChannelNo(ex.getChannelNo());
            channel.setWindowIndex(ex.getWindowSerial());
            channels.add(channel);
        }
    }

    /**
     * groupId stays -1 here until setGroupId is called. A null list throws NullPointerException
     * from addAll.
     */
    public ChannelGroup(String name, int screenIndex, int layout, ArrayList<Channel> channels) {
        this.name = name;
        this.screenIndex = screenIndex;
        this.layout = layout;
        this.channels.clear();
        this.channels.addAll(channels);
    }

    public long getGroupId() {
        return groupId;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    /**
     * The group id also replaces the id of every channel in the list, so each channel's id ends up
     * equal to its group's id.
     */
    public void setGroupId(long id) {
        synchronized (channels) {
            groupId = id;
            for (Channel channel : channels) {
                channel.setId(id);
            }
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean addChannel(Channel channel) {
        synchronized (channels) {
            // A null channel is rejected with false; duplicates are not checked and are appended.
            if (channel == null) {
                return false;
            }
            channels.add(channel);
            return true;
        }
    }

    public String getName() {
        return name;
    }

    public void setScreenIndex(int screenIndex) {
        this.screenIndex = screenIndex;
    }

    /**
     * 根据设备ID移除通道
     * 移除本地设备(类型0)的
     *
     * @param deviceId 设备ID
     */
    public void removeChannelsByDeviceId(long deviceId) {
        // This runs without the channels lock, unlike the other mutators. Only local-device
        // channels (device type 0) of the device are removed.
        Vector<Channel> del = new Vector<>();
        for (Channel item : channels) {
            if (item.getDeviceType() == 0 && item.getDeviceId() == deviceId) {
                del.add(item);
            }
        }
        // Channel does not override equals, so removeAll matches by identity, which is why the
        // exact objects are collected first.
        channels.removeAll(del);
    }

    public int getLayout() {
        return this.layout;
    }

    public int getScreenIndex() {
        return this.screenIndex;
    }

    public ArrayList<Channel> getChannels() {
        synchronized (channels) {
            // The clone is shallow: the list is new, but its Channel objects are the same ones
            // held by the group.
            return (ArrayList<Channel>) channels.clone();
        }
    }

    /**
     * 转换为通道组实体
     *
     * @return 通道组实体
     */
    public PlayWindowInfo toGroupInfo() {
        PlayWindowInfo groupInfo = new PlayWindowInfo();
        // An unsaved group passes its default id of -1.
        groupInfo.setId(getGroupId());
        groupInfo.setName(getName());
        groupInfo.setScreenIndex(getScreenIndex());
        groupInfo.setLayout(getLayout());
        return groupInfo;
    }

    /**
     * 移除云设备通道(设备类型1)
     */
    public void removeSecondaryChannels() {
        synchronized (channels) {
            Vector<Channel> del = new Vector<>();
            for (Channel item : channels) {
                // Only channels with device type 1 are removed, and those of every other type
                // stay.
                if (item.getDeviceType() == 1) {
                    del.add(item);
                }
            }
            channels.removeAll(del);
        }
    }
}
