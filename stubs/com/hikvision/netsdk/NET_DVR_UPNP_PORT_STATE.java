/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * state of one UPnP port mapping (dwStatus 3 = mapped)
 */
package com.hikvision.netsdk;

public class NET_DVR_UPNP_PORT_STATE {
    public int dwEnabled;
    public int wInternalPort;
    public int wExternalPort;
    public int dwStatus;
}
