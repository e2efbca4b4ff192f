/*
 * Stand-in for the LAN discovery / activation library (SADP), written from the app's calls.
 * The "LAN" is the set of simulated devices of stubs/simulation.json (simulation.SimulatedDevices): a search
 * reports each of them through the app's DeviceFindCallBack (added first, updated when its state changes),
 * activation sets a device's first password (the device SDK login then works with it), network parameters,
 * verification code and cloud-platform switch are kept on the device. A device is named by its serial
 * number, MAC or IPv4 address. Wrong passwords count towards the device's lock.
 */
package com.hikvision.sadp;

import com.hikvision.netsdk.HCNetSDK;

import java.util.HashMap;
import java.util.Map;

import simulation.SimulatedDevices;
import simulation.SimulatedDevices.Device;

import static simulation.SimulatedDevices.putText;
import static simulation.SimulatedDevices.text;

public class Sadp {
    private static final int ERR_PARAMETER = 2005;
    private static final int ERR_TIMEOUT = 2011;
    private static final int ERR_LOCKED = 2018;
    private static final int ERR_PASSWORD = 2024;
    private static final int ERR_VERIFICATION_CODE = 2033;
    private static final int ERR_ORDER = 2001;
    private static final int ERR_ALREADY_ACTIVATED = 252;

    private static final int CONFIG_HCPLATFORM = 8;
    private static final int CONFIG_VERIFICATION_CODE = 9;

    private static final int MAX_PASSWORD_FAILURES = 7;
    private static final long LOCK_MS = 30 * 60 * 1000L;

    private static Sadp sInstance;

    private volatile int lastError;
    private int filterRule;
    private volatile int intervalMs = 60 * 1000;
    private volatile DeviceFindCallBack callback;
    private volatile Thread searchThread;
    private final Object wake = new Object();

    public static synchronized Sadp getInstance() {
        if (sInstance == null) {
            sInstance = new Sadp();
        }
        return sInstance;
    }

    public int SADP_GetLastError() {
        return lastError;
    }

    private boolean fail(int code) {
        lastError = code;
        return false;
    }

    /** rule 0 = report all devices */
    public boolean SADP_SetDeviceFilterRule(int dwCommand, Object lpInBuffer) {
        if (dwCommand != 0) {
            return fail(ERR_PARAMETER);
        }
        filterRule = dwCommand;
        return true;
    }

    public synchronized boolean SADP_Start_V30(DeviceFindCallBack fDeviceFindCallBack) {
        if (searchThread != null) {
            return fail(ERR_ORDER);
        }
        if (fDeviceFindCallBack == null) {
            return fail(ERR_PARAMETER);
        }
        callback = fDeviceFindCallBack;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                search();
            }
        }, "sim-sadp");
        t.setDaemon(true);
        searchThread = t;
        t.start();
        return true;
    }

    /** the interval of the automatic re-search (ms) */
    public boolean SADP_SetAutoRequestInterval(int dwInterval) {
        if (dwInterval <= 0) {
            return fail(ERR_PARAMETER);
        }
        intervalMs = dwInterval;
        return true;
    }

    public synchronized boolean SADP_Stop() {
        Thread t = searchThread;
        if (t == null) {
            return fail(ERR_ORDER);
        }
        searchThread = null;
        synchronized (wake) {
            wake.notifyAll();
        }
        if (t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    private void search() {
        Map<Device, String> seen = new HashMap<>();
        Thread self = Thread.currentThread();
        while (searchThread == self) {
            // the devices answer a probe after the request interval, as on a network
            synchronized (wake) {
                if (searchThread == self) {
                    try {
                        wake.wait(Math.min(intervalMs, 1000));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            for (Device d : SimulatedDevices.all()) {
                SADP_DEVICE_INFO info = new SADP_DEVICE_INFO();
                String state;
                synchronized (d) {
                    fill(d, info);
                    state = d.address + "|" + d.port + "|" + d.httpPort + "|" + d.subnetMask + "|" + d.gateway + "|"
                            + d.dhcp + "|" + d.activated + "|" + d.hcPlatformEnabled;
                }
                String before = seen.put(d, state);
                if (before == null) {
                    info.iResult = 1;
                } else if (!before.equals(state)) {
                    info.iResult = 2;
                } else {
                    continue;
                }
                DeviceFindCallBack cb = callback;
                if (cb != null && searchThread == self) {
                    cb.fDeviceFindCallBack(info);
                }
            }
        }
    }

    private static void fill(Device d, SADP_DEVICE_INFO info) {
        putText(info.szSerialNO, d.serial);
        putText(info.szIPv4Address, d.address);
        putText(info.szIPv4Gateway, d.gateway);
        putText(info.szIPv4SubnetMask, d.subnetMask);
        putText(info.szMAC, d.mac);
        putText(info.szDevDesc, d.model);
        putText(info.szDeviceSoftwareVersion, d.firmware);
        putText(info.szIPv6Address, "::");
        putText(info.szIPv6Gateway, "::");
        info.byIPv6MaskLen = 0;
        info.byDhcpEnabled = (byte) (d.dhcp ? 1 : 0);
        info.byActivated = (byte) (d.activated ? 0 : 1);
        info.byHCPlatform = (byte) (d.hcPlatformSupported ? 1 : 0);
        info.byEnableHCPlatform = (byte) (d.hcPlatformEnabled ? 1 : 2);
        info.byModifyVerificationCode = (byte) (d.hcPlatformSupported ? 1 : 0);
        info.wHttpPort = (short) d.httpPort;
        info.dwPort = d.port;
    }

    private Device device(String id) {
        Device d = SimulatedDevices.findById(id);
        if (d == null) {
            fail(ERR_TIMEOUT);
        }
        return d;
    }

    /** checks the admin password of an activated device (held lock of d); failures count towards the lock */
    private boolean checkPassword(Device d, String password, SADP_DEV_LOCK_INFO lock) {
        long now = System.currentTimeMillis();
        if (!d.activated) {
            return fail(ERR_PARAMETER);
        }
        if (d.lockedUntil > now) {
            if (lock != null) {
                lock.byLocked = 1;
                lock.byRetryTimes = 0;
                lock.dwSurplusLockTime = (int) ((d.lockedUntil - now) / 1000);
            }
            return fail(ERR_LOCKED);
        }
        if (!d.password.equals(password)) {
            d.failedLogins++;
            if (d.failedLogins >= MAX_PASSWORD_FAILURES) {
                d.failedLogins = 0;
                d.lockedUntil = now + LOCK_MS;
            }
            if (lock != null) {
                lock.byLocked = (byte) (d.lockedUntil > now ? 1 : 0);
                lock.byRetryTimes = (byte) (d.lockedUntil > now ? 0 : MAX_PASSWORD_FAILURES - d.failedLogins);
                lock.dwSurplusLockTime = d.lockedUntil > now ? (int) (LOCK_MS / 1000) : 0;
            }
            return fail(d.lockedUntil > now ? ERR_LOCKED : ERR_PASSWORD);
        }
        d.failedLogins = 0;
        if (lock != null) {
            lock.byLocked = 0;
            lock.byRetryTimes = MAX_PASSWORD_FAILURES;
            lock.dwSurplusLockTime = 0;
        }
        return true;
    }

    /** 1 on success, 0 on failure */
    public int SADP_ActivateDevice(String sDevSerialNO, String sCommand) {
        Device d = device(sDevSerialNO);
        if (d == null) {
            return 0;
        }
        synchronized (d) {
            if (d.activated) {
                fail(ERR_ALREADY_ACTIVATED);
                return 0;
            }
            if (!HCNetSDK.isStrongPassword(sCommand)) {
                fail(ERR_PARAMETER);
                return 0;
            }
            d.password = sCommand;
            d.activated = true;
        }
        wakeSearch();
        return 1;
    }

    private void wakeSearch() {
        synchronized (wake) {
            wake.notifyAll();
        }
    }

    public boolean SADP_SetDeviceConfig(String sDevSerialNO, int dwConfigType, Object lpInBuffer,
                                        SADP_DEV_LOCK_INFO lpLockInfo) {
        Device d = device(sDevSerialNO);
        if (d == null) {
            return false;
        }
        synchronized (d) {
            switch (dwConfigType) {
                case CONFIG_VERIFICATION_CODE: {
                    if (!(lpInBuffer instanceof SADP_VERIFICATION_CODE_INFO)) {
                        return fail(ERR_PARAMETER);
                    }
                    SADP_VERIFICATION_CODE_INFO in = (SADP_VERIFICATION_CODE_INFO) lpInBuffer;
                    if (!checkPassword(d, text(in.szPassword), lpLockInfo)) {
                        return false;
                    }
                    String code = text(in.szVerificationCode);
                    if (!code.matches("[A-Za-z0-9]{6,12}")) {
                        return fail(ERR_VERIFICATION_CODE);
                    }
                    d.verificationCode = code;
                    return true;
                }
                case CONFIG_HCPLATFORM: {
                    if (!(lpInBuffer instanceof SADP_HCPLATFORM_STATUS_INFO)) {
                        return fail(ERR_PARAMETER);
                    }
                    SADP_HCPLATFORM_STATUS_INFO in = (SADP_HCPLATFORM_STATUS_INFO) lpInBuffer;
                    if (!checkPassword(d, text(in.szPassword), lpLockInfo)) {
                        return false;
                    }
                    if (!d.hcPlatformSupported || (in.byEnableHCPlatform != 1 && in.byEnableHCPlatform != 2)) {
                        return fail(ERR_PARAMETER);
                    }
                    d.hcPlatformEnabled = in.byEnableHCPlatform == 1;
                    break;
                }
                default:
                    return fail(ERR_PARAMETER);
            }
        }
        wakeSearch();
        return true;
    }

    private static boolean isIpv4(String s) {
        String[] parts = s.split("\\.");
        if (parts.length != 4) {
            return false;
        }
        for (String p : parts) {
            if (!p.matches("\\d{1,3}") || Integer.parseInt(p) > 255) {
                return false;
            }
        }
        return true;
    }

    /** 1 on success, 0 on failure */
    public int SADP_ModifyDeviceNetParam(String sMAC, String sPassword, SADP_DEV_NET_PARAM lpNetParam) {
        Device d = device(sMAC);
        if (d == null) {
            return 0;
        }
        if (lpNetParam == null) {
            fail(ERR_PARAMETER);
            return 0;
        }
        String ip = text(lpNetParam.szIPv4Address);
        String mask = text(lpNetParam.szIPv4SubnetMask);
        String gateway = text(lpNetParam.szIPv4Gateway);
        int port = lpNetParam.wPort & 0xFFFF;
        int httpPort = lpNetParam.wHttpPort & 0xFFFF;
        synchronized (d) {
            if (!checkPassword(d, sPassword, null)) {
                return 0;
            }
            if (!isIpv4(ip) || !isIpv4(mask) || !isIpv4(gateway) || port == 0 || httpPort == 0
                    || (lpNetParam.byDhcpEnabled != 0 && lpNetParam.byDhcpEnabled != 1)) {
                fail(ERR_PARAMETER);
                return 0;
            }
            d.address = ip;
            d.subnetMask = mask;
            d.gateway = gateway;
            d.port = port;
            d.httpPort = httpPort;
            d.dhcp = lpNetParam.byDhcpEnabled == 1;
        }
        wakeSearch();
        return 1;
    }
}
