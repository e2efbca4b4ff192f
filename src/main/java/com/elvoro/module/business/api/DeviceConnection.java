package com.elvoro.module.business.api;

import com.elvoro.module.entity.LocalDevice;

/**
 * 设备连接管理器
 */
public interface DeviceConnection {

    int getCountryValue();

    boolean checkDdnsDevice(LocalDevice device);

    boolean connect();

    boolean resolveIpServerAddress(LocalDevice device);

    boolean queryRegionServers(int channel, DeviceCredentials credentials);

    boolean resolveDdnsAddress(LocalDevice device);

    void loadSavedServers();

    boolean fetchPushServer();

    boolean isOblatixCountrySelected();

    void setCountryValue(int channelNo);

    int getOblatixCountryValue();

    void setAlarmServer(String user);

    String getAlarmServer();

    void setPushServer(String password);
    String getPushServer();

    void setAddress(String address);

    String getAddress();

    void setOblatixCountryValue(int port);

    int getPushPort();

    boolean isCountrySelected();

    /**
     * Both fields start as null and must be filled in before connectWithCredentials.
     */
    class DeviceCredentials {
        public String ddnsServer = null;
        public String alarmServer = null;
    }
}
