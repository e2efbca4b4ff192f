/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * analog/IP channel configuration of one group of 64 channels
 */
package com.hikvision.netsdk;

public class NET_DVR_IPPARACFG_V40 {
    public int dwGroupNum;
    public int dwAChanNum;
    public int dwDChanNum;
    public int dwStartDChan;
    public byte[] byAnalogChanEnable = new byte[64];
    public NET_DVR_IPCHANINFO[] struIPChanInfo = new NET_DVR_IPCHANINFO[64];

    public NET_DVR_IPPARACFG_V40() {
        for (int i = 0; i < struIPChanInfo.length; i++) {
            struIPChanInfo[i] = new NET_DVR_IPCHANINFO();
        }
    }
}
