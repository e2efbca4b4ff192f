/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * activation request: the first password of the device
 */
package com.hikvision.netsdk;

public class NET_DVR_ACTIVATECFG {
    public byte[] sPassword = new byte[16];
}
