package com.elvoro.module.device.cache;

import com.elvoro.module.device.api.SadpDeviceStore;
import com.elvoro.module.entity.SADPDevice;

import java.util.ArrayList;

/**
 * Stores SADP devices.
 */
public class DeviceCache implements SadpDeviceStore {

    /**
     * Guarded by lock in every method except containsDevice.
     */
    private final ArrayList<SADPDevice> devices;
    private static DeviceCache instance;

    private Object lock;

    public DeviceCache() {
        devices = new ArrayList<>();
        lock = new Object();
    }

    /**
     * Created lazily on the first call. The method is synchronized so concurrent first calls share
     * one instance, yet the public constructor still allows separate caches.
     */
    public static synchronized SadpDeviceStore getInstance() {
        if (instance == null) {
            instance = new DeviceCache();
        }
        return instance;
    }

    @Override
    public ArrayList<SADPDevice> getDevices() {
        synchronized (lock) {
            // Returns a shallow copy so callers can iterate without holding the lock. The
            // SADPDevice objects are still shared, so changes made to them show up in the cache.
            return (ArrayList<SADPDevice>) devices.clone();
        }
    }

    @Override
    public void addDevice(SADPDevice device) {
        synchronized (lock) {
            devices.add(device);
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            devices.clear();
        }
    }

    @Override
    public boolean updateDevice(SADPDevice device) {
        synchronized (lock) {
            for (SADPDevice tmpDev : devices) {
                // Devices are matched by MAC address alone. The first entry with an equal MAC
                // address has these fields overwritten in place. False means no entry matched and
                // nothing was added.
                if (tmpDev.getMacAddress().equals(device.getMacAddress())) {
                    tmpDev.setIpAddress(device.getIpAddress());
                    tmpDev.setSdkPort(device.getSdkPort());
                    tmpDev.setGateway(device.getGateway());
                    tmpDev.setSubnetMask(device.getSubnetMask());
                    tmpDev.setActivated(device.isActivated());
                    tmpDev.setDhcpEnable(device.getDhcpEnable());
                    tmpDev.setHikConnectOpen(device.isHikConnectOpen());
                    tmpDev.setNeedSetVerificationCode(device.isNeedSetVerificationCode());
                    tmpDev.setSupportHikConnect(device.isSupportHikConnect());
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void removeDevice(SADPDevice device) {
        synchronized (lock) {
            if (device != null) {
                for (SADPDevice tmpDev : devices) {
                    // Only the first entry with a matching MAC address is removed. The break ends
                    // iteration right after the removal, so the loop never advances over the
                    // changed list.
                    if (device.getMacAddress().equals(tmpDev.getMacAddress())) {
                        devices.remove(tmpDev);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean containsDevice(SADPDevice device) {
        // Matches by MAC address, the same key used by updateDevice and removeDevice.
        for (SADPDevice tmpDev : devices) {
            if (tmpDev.getMacAddress().equals(device.getMacAddress())) {
                return true;
            }
        }
        return false;
    }

}
