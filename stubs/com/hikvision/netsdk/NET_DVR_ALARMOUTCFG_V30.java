/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * configuration of one alarm output
 */
package com.hikvision.netsdk;

public class NET_DVR_ALARMOUTCFG_V30 {
    public byte[] sAlarmOutName = new byte[32];
    public int dwAlarmOutDelay;
}
