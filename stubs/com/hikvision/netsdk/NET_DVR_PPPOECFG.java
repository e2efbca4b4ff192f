/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * PPPoE dial-up settings of the device
 */
package com.hikvision.netsdk;

public class NET_DVR_PPPOECFG {
    public int dwPPPOE;
    public NET_DVR_IPADDR struPPPoEIP = new NET_DVR_IPADDR();
}
