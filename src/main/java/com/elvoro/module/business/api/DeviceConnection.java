/*
 * Declares the contract for reaching devices: country values, alarm, push and address settings,
 * and calls that resolve IP-server and DDNS addresses for a LocalDevice. queryRegionServers takes
 * a country value and a DeviceCredentials object, so the caller reads the filled ddnsServer and
 * alarmServer from the object it passed in.
 */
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

    boolean queryRegionServers(int countryValue, DeviceCredentials credentials);

    boolean resolveDdnsAddress(LocalDevice device);

    void loadSavedServers();

    boolean fetchPushServer();

    boolean isOblatixCountrySelected();

    void setCountryValue(int countryValue);

    int getOblatixCountryValue();

    void setAlarmServer(String alarmServer);

    String getAlarmServer();

    void setPushServer(String pushServer);
    String getPushServer();

    void setAddress(String address);

    String getAddress();

    void setOblatixCountryValue(int oblatixCountryValue);

    int getPushPort();

    boolean isCountrySelected();

    /**
     * Both fields start as null; queryRegionServers fills them with the region DDNS and alarm
     * server addresses.
     */
    class DeviceCredentials {
        public String ddnsServer = null;
        public String alarmServer = null;
    }
}
