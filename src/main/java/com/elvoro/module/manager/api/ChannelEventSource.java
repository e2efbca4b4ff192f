/*
 * Contract for the local device store: counts and lists of devices, lookups by id or serial, add,
 * update and delete of devices and channels, and five listener interfaces, each with its own add
 * and remove pair. Most changes report success as a boolean; addDevices returns a list instead.
 */
package com.elvoro.module.manager.api;

import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.entity.channel.LocalChannel;

import java.util.ArrayList;

/**
 * The local device store (LocalDeviceManager): devices and their channels, kept in the database,
 * and the events it sends when they change.
 */
public interface ChannelEventSource {

    /**
     * Despite its name, it is registered through addChannelRenameListener and
     * removeChannelRenameListener, and its one callback reports a renamed channel.
     */
    interface AlarmListener {
        void onChannelRenamed(LocalChannel channel);
    }

    interface ChannelDeleteListener {
        void onChannelDeleted(LocalChannel channel);
    }

    interface ChannelUpdateListener {
        void onChannelUpdated(LocalChannel channel);
    }

    interface DeviceListener {
        void onDeviceAdded(LocalDevice device);

        /**
         * A deletion is reported by device id, not by the device object.
         */
        void onDeviceDelete(long deviceId);

        void onUpdateDevice(LocalDevice device);
    }

    interface DeviceModifyListener {
        void onDeviceModified(LocalDevice device);
    }

    int getDeviceCount();

    ArrayList<LocalDevice> getDevices();

    ArrayList<LocalDevice> getHikConnectDevices();

    ArrayList<LocalDevice> getNonHikConnectDevices();

    boolean isDeviceAddable(LocalDevice device, boolean containsChannelType);

    boolean addDevice(LocalDevice device);

    /**
     * Takes a whole list in one call and returns a list rather than a success flag.
     */
    ArrayList<LocalDevice> addDevices(ArrayList<LocalDevice> list);

    boolean deleteDevice(long id);

    boolean deleteChannel(LocalChannel channel);

    boolean updateDevice(LocalDevice device, boolean postEvent);

    LocalDevice getDeviceById(long id);

    LocalDevice findDeviceBySerial(String serial);

    boolean hasPushEnabledDevice();

    boolean hasConflictingDevice(LocalDevice device);

    boolean storeChannel(LocalChannel channel);

    boolean addChannel(LocalChannel channel);

    boolean updateChannelName(LocalChannel channel);

    boolean removeChannel(LocalChannel channel);

    boolean modifyChannel(LocalChannel info);

    /**
     * Each remove call takes the same listener object that was given to the matching add call.
     */
    void removeDeviceListener(DeviceListener listener);

    void addDeviceListener(DeviceListener listener);

    void removeDeviceModifyListener(DeviceModifyListener listener);

    void addDeviceModifyListener(DeviceModifyListener listener);

    void removeChannelRenameListener(AlarmListener listener);

    void addChannelRenameListener(AlarmListener listener);

    void removeChannelDeleteListener(ChannelDeleteListener listener);

    void addChannelDeleteListener(ChannelDeleteListener listener);

    void addChannelUpdateListener(ChannelUpdateListener listener);

    void removeChannelUpdateListener(ChannelUpdateListener listener);
}
