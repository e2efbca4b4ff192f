/*
 * Resolves devices and region servers through HCNetSDK address queries, using a lazily created
 * shared instance of this connection type. Region DDNS and alarm addresses are cached in fields
 * and mirrored into AppSettings; connect() fills them from the cache or from a country query to
 * the center server. The device queries check the registration mode and the network, then build a
 * request from the cached region address or the device's own server, and write the resolved host
 * and port back onto the LocalDevice. Every failure returns false and leaves an error code in
 * LastErrorHolder, except connect(), which throws when no country is stored and no addresses are
 * cached.
 */
package com.elvoro.module.business.ddns;

import android.text.TextUtils;

import com.elvoro.core.error.AppErrorCode;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CHECK_DDNS_RET;
import com.hikvision.netsdk.NET_DVR_QUERY_COUNTRYID_COND;
import com.hikvision.netsdk.NET_DVR_QUERY_COUNTRYID_RET;
import com.hikvision.netsdk.NET_DVR_QUERY_DDNS_COND;
import com.hikvision.netsdk.NET_DVR_QUERY_DDNS_RET;
import com.hikvision.netsdk.NET_DVR_QUERY_IPSERVER_COND;
import com.hikvision.netsdk.NET_DVR_QUERY_IPSERVER_RET;
import com.hikvision.netsdk.NET_DVR_QUERY_SERVERTYPE_COND;
import com.hikvision.netsdk.NET_DVR_QUERY_SERVERTYPE_RET;
import com.elvoro.core.constants.DebugConstant;
import com.elvoro.core.constants.DeviceConstant;
import com.elvoro.core.custom.ModuleConstant;
import com.elvoro.core.utils.NetStatusUtil;
import com.elvoro.core.utils.Z;
import com.elvoro.module.business.api.DeviceConnection;
import com.elvoro.module.business.support.CloudLog;
import com.elvoro.module.entity.LocalDevice;
import com.elvoro.module.error.LastErrorHolder;
import com.elvoro.settings.AppSettings;

import java.io.UnsupportedEncodingException;

/**
 * DDNS连接管理器
 */
public class DdnsManager implements DeviceConnection {


    /**
     * Every cached server starts empty (null addresses, port 0), so connect() or
     * loadSavedServers() must run before any query that copies ddnsServer into a request.
     */
    public DdnsManager() {
        this.ddnsServer = null;
        this.alarmServer = null;
        this.pushServer = null;
        this.pushPort = 0;
    }

    /**
     * Created on the first getInstance() call and then returned to every caller.
     */
    private static DeviceConnection instance = null;

    /**
     * Region DDNS address, set by setAddress, loadSavedServers or connect(), and copied into every
     * DDNS and server type request.
     */
    private String ddnsServer;
    private String alarmServer;
    /**
     * Push server and port come only from fetchPushServer or setPushServer and are kept in memory,
     * never written to settings.
     */
    private String pushServer;
    private int pushPort;

    /**
     * Bounds each copy into a fixed SDK buffer: with a 32 byte buffer and a 40 byte address, only
     * the first 32 bytes are copied and the rest is dropped.
     */
    private int minLength(byte[] byte1, byte[] byte2) {
        return byte1.length < byte2.length ? byte1.length : byte2.length;
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DeviceConnection getInstance() {

        if (instance == null) {
            instance = new DdnsManager();
        }

        return instance;
    }

    /**
     * Requires ddnsServer to be non-null; callers reach this only after connect() has returned
     * true.
     */
    private void fillDdnsCond(NET_DVR_QUERY_DDNS_COND cond, LocalDevice device) {
        String version = Z.appInfo().getAppName() + Z.appInfo().getAppVersion();
        int len = minLength(cond.szResolveSvrAddr, ddnsServer.getBytes());
        System.arraycopy(ddnsServer.getBytes(), 0, cond.szResolveSvrAddr, 0, len);
        len = minLength(cond.szClientVersion, version.getBytes());
        System.arraycopy(version.getBytes(), 0, cond.szClientVersion, 0, len);

        // The device marker, encoded as GB2312, fills both the nickname and the serial fields of
        // the request.
        byte[] nickName = toGb2312Bytes(device.getDeviceMarker());
        len = minLength(cond.szDevNickName, nickName);
        System.arraycopy(nickName, 0, cond.szDevNickName, 0, len);
        len = minLength(cond.szDevSerial, nickName);
        System.arraycopy(nickName, 0, cond.szDevSerial, 0, len);
    }

    /**
     * 用设备的服务器地址、端口和序列号填充IPServer查询条件
     *
     * @param cond   NET_DVR_QUERY_IPSERVER_COND
     * @param device LocalDevice
     */
    private void fillIpServerCond(NET_DVR_QUERY_IPSERVER_COND cond, LocalDevice device) {
        // The server address is encoded with the platform default charset, unlike the marker
        // below.
        int len = minLength(cond.szResolveSvrAddr, device.getServerAddress().getBytes());
        System.arraycopy(device.getServerAddress().getBytes(), 0, cond.szResolveSvrAddr, 0, len);
        cond.wResolveSvrPort = device.getServerPort();

        byte[] nickName = toGb2312Bytes(device.getDeviceMarker());
        len = minLength(cond.szDevNickName, nickName);
        System.arraycopy(nickName, 0, cond.szDevNickName, 0, len);
        len = minLength(cond.szDevSerial, nickName);
        System.arraycopy(nickName, 0, cond.szDevSerial, 0, len);
    }


    /**
     * 用区域DDNS服务器地址填充服务器类型查询条件
     *
     * @param cond NET_DVR_QUERY_SERVERTYPE_COND
     */
    private void fillServerTypeCond(NET_DVR_QUERY_SERVERTYPE_COND cond) {
        String version = Z.appInfo().getAppName() + Z.appInfo().getAppVersion();

        int len = minLength(cond.szSvrAddr, ddnsServer.getBytes());
        System.arraycopy(ddnsServer.getBytes(), 0, cond.szSvrAddr, 0, len);

        cond.wSvrType = 6;
        len = minLength(cond.szClientVersion, version.getBytes());
        System.arraycopy(version.getBytes(), 0, cond.szClientVersion, 0, len);

    }

    /**
     * 向中心DDNS服务器查询指定国家的DDNS服务器和报警服务器
     *
     * @param countryValue int
     * @return NET_DVR_QUERY_COUNTRYID_RET
     */
    private NET_DVR_QUERY_COUNTRYID_RET queryCountryAddresses(int countryValue) {

        // The center server comes from a module constant, not from settings, so no setter here can
        // change it.
        String centerDDNSServer = ModuleConstant.DDNS_TYPE.getCenterDDNSServer();
        NET_DVR_QUERY_COUNTRYID_RET result = null;

        CloudLog.info("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE" + "countryValue: " + countryValue + "  centerServerAddr: " + centerDDNSServer);


        String version = Z.appInfo().getAppName() + Z.appInfo().getAppVersion();
        NET_DVR_QUERY_COUNTRYID_COND cond = new NET_DVR_QUERY_COUNTRYID_COND();
        NET_DVR_QUERY_COUNTRYID_RET ret = new NET_DVR_QUERY_COUNTRYID_RET();
        int len = minLength(cond.szSvrAddr, centerDDNSServer.getBytes());
        System.arraycopy(centerDDNSServer.getBytes(), 0, cond.szSvrAddr, 0, len);
        // The cast keeps only the low 16 bits: a country value of 40000 is sent as -25536.
        cond.wCountryID = (short) countryValue;
        len = minLength(cond.szClientVersion, version.getBytes());
        System.arraycopy(version.getBytes(), 0, cond.szClientVersion, 0, len);
        // On failure the SDK error is recorded and null is returned, which callers treat as the
        // only failure signal.
        if (!HCNetSDK.getInstance().NET_DVR_GetAddrInfoByServer(0, cond, ret)) {
            LastErrorHolder.getInstance().setCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
        } else {
            result = ret;
            CloudLog.info("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE " + "countryValue: " + countryValue + "  中心DDNS: " + centerDDNSServer
                    + " 区域DDNS地址: " + trimAtNul(new String(result.szResolveSvrAddr)) + " 区域Alarm地址: " + trimAtNul(new String(result.szAlarmSvrAddr)));

        }
        return result;
    }

    /**
     * Cuts a C string at its first NUL: "abc\0\0" gives "abc", and a string with no NUL comes back
     * whole.
     */
    private String trimAtNul(String s) {
        return s.split("\0", 2)[0];
    }

    /**
     * Records a consecution error so callers can tell a wrong registration mode from a network
     * failure.
     */
    private boolean checkDdnsMode(LocalDevice device) {
        if (device.getRegMode() != DeviceConstant.REG_MODE_TYPE_ENUM.DDNS) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);
            return false;
        }
        return true;
    }

    /**
     * If GB2312 is not supported, this falls back to the platform default charset, so the bytes
     * sent may differ in encoding.
     */
    private byte[] toGb2312Bytes(String value) {
        byte[] bs;
        try {
            bs = value.getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            bs = value.getBytes();
            e.printStackTrace();
        }
        return bs;
    }

    /**
     * Records the network error itself, so callers that get false need not set a code.
     */
    private boolean isNetworkAvailable() {
        if (!NetStatusUtil.isNetConnectivity()) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_NETWORK_NOT_REACHABLE);
            return false;
        }
        return true;
    }


    /**
     * The value is saved as the OBLATIX country value and read back by getOblatixCountryValue() and
     * isOblatixCountrySelected().
     */
    @Override
    public void setOblatixCountryValue(int oblatixCountryValue) {
        AppSettings.getInstance().setOblatixCountryValue(oblatixCountryValue);
    }

    /**
     * Also saved to settings, so loadSavedServers() will restore this address.
     */
    @Override
    public void setAddress(String address) {
        // Only the DDNS address changes; connect() still queries again unless alarmServer is also
        // non-empty.
        ddnsServer = address;
        AppSettings.getInstance().setRegionDdnsAddr(ddnsServer);
    }

    /**
     * Writes the region addresses into the caller's credentials and leaves this manager's cache
     * and settings untouched. A country value of 0 is accepted here, although isCountrySelected
     * treats 0 as none.
     */
    @Override
    public synchronized boolean queryRegionServers(int countryValue, DeviceCredentials credentials) {
        boolean result = false;

        // The network check runs before parameter validation, so without a network a bad argument
        // is reported as a network error.
        if (!isNetworkAvailable()) {
            // do nothing
        } else if (countryValue < 0 || credentials == null) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_PARAMETER_ERROR);
        } else {
            NET_DVR_QUERY_COUNTRYID_RET queryCountryResult = queryCountryAddresses(countryValue);
            if (queryCountryResult != null) {
                credentials.ddnsServer = trimAtNul(new String(queryCountryResult.szResolveSvrAddr));
                credentials.alarmServer = trimAtNul(new String(queryCountryResult.szAlarmSvrAddr));
                result = true;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean checkDdnsDevice(LocalDevice device) {
        boolean result = false;
        // Short-circuit order sets the error from the first failing step: mode, then network, then
        // connect(), which can throw if no country is stored.
        if (checkDdnsMode(device) && isNetworkAvailable() && connect()) {

            NET_DVR_QUERY_DDNS_COND cond = new NET_DVR_QUERY_DDNS_COND();
            NET_DVR_CHECK_DDNS_RET ret = new NET_DVR_CHECK_DDNS_RET();

            fillDdnsCond(cond, device);
            if (!HCNetSDK.getInstance().NET_DVR_GetAddrInfoByServer(4, cond, ret)) {
                CloudLog.info("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE 检测设备失败， 错误码： " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                LastErrorHolder.getInstance().setCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
            } else {
                CloudLog.info("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE " + "设备区域： " + ret.wRegionID + "  设备状态: " + ret.byDevStatus);

                DeviceConstant.DDNS_DEVICE_SERVER_STATUS ddnsStatus = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.NORMAL;
                // A status outside 0 to 3 keeps the NORMAL default set above.
                switch (ret.byDevStatus) {
                    case 0:
                        ddnsStatus = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.NORMAL;
                        break;
                    case 1:
                        ddnsStatus = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.UN_EXIST;
                        break;
                    case 2:
                        ddnsStatus = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.OFFLINE;
                        break;
                    case 3:
                        ddnsStatus = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.NOT_IN_CURRENT_AREA;
                        break;
                }
                device.setServerStatus(ddnsStatus);
                // The region ID returned by the server is stored on the device.
                device.setRegionId(ret.wRegionID);
                result = true;
            }
        }
        return result;
    }

    @Override
    public void loadSavedServers() {
        // Either value may come back empty; connect() then queries the center server again.
        ddnsServer = AppSettings.getInstance().getRegionDdnsAddr();
        alarmServer = AppSettings.getInstance().getRegionAlarmAddr();
    }

    /**
     * The value is saved as the country value. It is used by isCountrySelected(), getCountryValue()
     * and connect().
     */
    @Override
    public void setCountryValue(int countryValue) {
        AppSettings.getInstance().setCountryValue(countryValue);
    }

    @Override
    public void setAlarmServer(String alarmServer) {
        // Persisted like the DDNS address, so loadSavedServers() restores it.
        this.alarmServer = alarmServer;
        AppSettings.getInstance().setRegionAlarmAddr(alarmServer);
    }

    @Override
    public synchronized boolean resolveDdnsAddress(LocalDevice device) {
        boolean result = false;
        if (checkDdnsMode(device) && isNetworkAvailable() && connect()) {
            NET_DVR_QUERY_DDNS_COND cond = new NET_DVR_QUERY_DDNS_COND();
            NET_DVR_QUERY_DDNS_RET ret = new NET_DVR_QUERY_DDNS_RET();
            fillDdnsCond(cond, device);
            // On success the resolved host and command port replace the device's domain name and
            // local port.
            if (!HCNetSDK.getInstance().NET_DVR_GetAddrInfoByServer(2, cond, ret)) {
                LastErrorHolder.getInstance().setCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
            } else {
                byte[] domainBytes = Z.utils().byteArray().getValidByte(ret.szDevIP);
                String domainName;
                try {
                    domainName = new String(domainBytes, 0, domainBytes.length, "ASCII");
                } catch (UnsupportedEncodingException e) {
                    LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_UNSUPPORT_CODE);
                    e.printStackTrace();
                    return result;
                }
                // The command port is stored as the device's local port.
                int domainPort = ret.wCmdPort;
                device.setDomainName(domainName);
                device.setLocalPort(domainPort);
                CloudLog.info("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE DDNS设备  ip: " + device.getDomainName() + " port: " + device.getLocalPort());
                result = true;
            }
        }
        return result;
    }

    @Override
    public void setPushServer(String pushServer) {
        // Kept in memory only; a non-empty value makes fetchPushServer return true without
        // querying.
        this.pushServer = pushServer;
    }


    /**
     * Cached region addresses are used without any network call once both are non-empty. Otherwise
     * the country stored by setCountryValue must be above zero, or this throws instead of returning
     * false.
     */
    @Override
    public synchronized boolean connect() {

        // Starts as true so the cached-address branch, which only logs, reports success.
        boolean result = true;

        if (!TextUtils.isEmpty(ddnsServer) && !TextUtils.isEmpty(alarmServer)) {
            CloudLog.info("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE" + " 区域DDNS服务器: " + ddnsServer + " 区域报警服务器: " + alarmServer);

        } else if (!isNetworkAvailable()) {
            result = false;
        } else if (!isCountrySelected()) {
            // This is unchecked, so callers such as checkDdnsDevice and fetchPushServer propagate
            // it rather than returning false.
            throw new RuntimeException("country not selected");
        } else {

            // Uses the stored country value, not the OBLATIX one.
            NET_DVR_QUERY_COUNTRYID_RET queryCountryResult = queryCountryAddresses(AppSettings.getInstance().getCountryValue());
            if (queryCountryResult == null) {
                result = false;
            } else {
                // The new addresses are saved to settings so loadSavedServers() can reload them
                // later without querying again.
                ddnsServer = trimAtNul(new String(queryCountryResult.szResolveSvrAddr));
                alarmServer = trimAtNul(new String(queryCountryResult.szAlarmSvrAddr));
                AppSettings.getInstance().setRegionDdnsAddr(ddnsServer);
                AppSettings.getInstance().setRegionAlarmAddr(alarmServer);
                CloudLog.info("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE" + " 区域DDNS服务器: " + ddnsServer + " 区域报警服务器: " + alarmServer);
            }


        }

        return result;
    }

    @Override
    public boolean resolveIpServerAddress(LocalDevice device) {

        boolean result = false;

        // Unlike the DDNS lookups, this path never calls connect() and does not need cached region
        // addresses.
        if (device.getRegMode() != DeviceConstant.REG_MODE_TYPE_ENUM.IPSERVER) {
            LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_CONSECUTION_ERROR);

        } else if (!isNetworkAvailable()) {
            // do nothing
        } else {
            NET_DVR_QUERY_IPSERVER_COND cond = new NET_DVR_QUERY_IPSERVER_COND();
            NET_DVR_QUERY_IPSERVER_RET ret = new NET_DVR_QUERY_IPSERVER_RET();

            // The device's own server address and server port are the resolve target here, not the
            // region DDNS server.
            fillIpServerCond(cond, device);
            // 第一种查询类型失败时改用第二种查询类型
            if (!HCNetSDK.getInstance().NET_DVR_GetAddrInfoByServer(6, cond, ret)
                    && !(HCNetSDK.getInstance().NET_DVR_GetAddrInfoByServer(7, cond, ret))) {
                // When both query types fail, the code recorded is the SDK error left after the
                // second attempt.
                LastErrorHolder.getInstance().setCode(HCNetSDK.getInstance().NET_DVR_GetLastError());

            } else {

                // The same decoding as resolveDdnsAddress: the address is read as ASCII and the
                // command port becomes the local port.
                byte[] byteBuffer = Z.utils().byteArray().getValidByte(ret.szDevIP);
                String domainName;
                try {
                    domainName = new String(byteBuffer, 0, byteBuffer.length, "ASCII");
                } catch (UnsupportedEncodingException e) {
                    LastErrorHolder.getInstance().setCode(AppErrorCode.ERROR_UNSUPPORT_CODE);
                    e.printStackTrace();
                    return result;
                }
                int domainPort = ret.wCmdPort;

                device.setDomainName(domainName);
                device.setLocalPort(domainPort);

                CloudLog.info("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE IPServer设备  ip: " + device.getDomainName() + " port: " + device.getLocalPort());

                result = true;
            }

        }

        return result;
    }

    /**
     * A cached push server means true with no network check. Set the push server through
     * setPushServer, or clear it, to control whether the type 1 query runs.
     */
    @Override
    public synchronized boolean fetchPushServer() {
        boolean result = true;

        // A cached push server short-circuits everything, including the network check.
        if (!TextUtils.isEmpty(pushServer)) {
            // do nothing
        } else if (!isNetworkAvailable()) {
            result = false;
        } else if (!TextUtils.isEmpty(ddnsServer) || connect()) {
            NET_DVR_QUERY_SERVERTYPE_COND cond = new NET_DVR_QUERY_SERVERTYPE_COND();
            NET_DVR_QUERY_SERVERTYPE_RET ret = new NET_DVR_QUERY_SERVERTYPE_RET();
            fillServerTypeCond(cond);
            if (!HCNetSDK.getInstance().NET_DVR_GetAddrInfoByServer(1, cond, ret)) {
                LastErrorHolder.getInstance().setCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
                result = false;
            } else {
                // Stored only in fields, so after a restart the push server is queried again
                // unless set again.
                pushServer = trimAtNul(new String(ret.szSvrAddr));
                pushPort = ret.wSvrPort;
                Z.log().i("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE 区域推送服务器地址： " + pushServer + " 区域推送服务器端口： " + pushPort);
            }

        } else {
            result = false;
        }

        return result;
    }

    @Override
    public String getAddress() {
        // With the debug flag on, the fixed test host is returned while ddnsServer stays
        // unchanged, so queries still use the cached address.
        return DebugConstant.DEBUG.TEST_DDNS_ADDRESS.is() ? "test-ddns.example" : ddnsServer;
    }

    @Override
    public String getAlarmServer() {
        return DebugConstant.DEBUG.TEST_DDNS_ADDRESS.is() ? "test-alarm.example" : alarmServer;
    }

    /**
     * Null until fetchPushServer succeeds or setPushServer is called.
     */
    @Override
    public String getPushServer() {
        return pushServer;
    }

    @Override
    public int getPushPort() {
        return pushPort;
    }

    @Override
    public boolean isCountrySelected() {
        // Any stored value of zero or below counts as no country, which makes connect() throw when
        // nothing is cached.
        return AppSettings.getInstance().getCountryValue() > 0;
    }

    @Override
    public boolean isOblatixCountrySelected() {
        // Same rule as isCountrySelected, applied to the separately stored OBLATIX value.
        return AppSettings.getInstance().getOblatixCountryValue() > 0;
    }

    @Override
    public int getOblatixCountryValue() {
        return AppSettings.getInstance().getOblatixCountryValue();
    }

    @Override
    public int getCountryValue() {
        return AppSettings.getInstance().getCountryValue();
    }

}
