package com.elvoro.module.business.api;

import com.elvoro.module.entity.LocalDevice;

/**
 * 设备连接管理器
 */
public interface DeviceConnection {

    int getChannelCount();

    boolean registerDevice(LocalDevice device);

    boolean connect();

    boolean hasDevice(LocalDevice device);

    boolean connectWithCredentials(int channel, DeviceCredentials credentials);

    boolean unregisterDevice(LocalDevice device);

    void disconnect();

    boolean isConnected();

    boolean isOnline();

    void setChannelNo(int channelNo);

    int getChannelNo();

    void setUser(String user);

    String getUser();

    void setPassword(String password);
    String getPassword();

    void setAddress(String address);

    String getAddress();

    void setPort(int port);

    int getPort();

    boolean isSecure();

    /**
     * Both fields start as null and must be filled in before connectWithCredentials.
     */
    class DeviceCredentials {
        public String username = null;
        public String password = null;
    }
}
