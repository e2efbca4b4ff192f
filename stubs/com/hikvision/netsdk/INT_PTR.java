/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * output integer of an SDK call (e.g. the length of returned data)
 */
package com.hikvision.netsdk;

public class INT_PTR {
    public int iValue;
}
