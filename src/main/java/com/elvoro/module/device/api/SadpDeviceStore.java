/*
 * Contract only, with no state of its own: implementations hold the list that getDevices returns
 * and decide how devices match for update, remove and contains.
 */
package com.elvoro.module.device.api;

import com.elvoro.module.entity.SADPDevice;

import java.util.ArrayList;

/**
 * The devices found on the LAN by the SADP search (DeviceCache).
 */
public interface SadpDeviceStore {
    ArrayList<SADPDevice> getDevices();

    void addDevice(SADPDevice device);

    void clear();

    boolean updateDevice(SADPDevice device);

    void removeDevice(SADPDevice device);

    boolean containsDevice(SADPDevice device);
}
