/*
 * Stand-in for the device SDK (network SDK of the DVR/NVR/IP cameras), written from the app's calls:
 * SDK exception events (event type, user id, handle)
 */
package com.hikvision.netsdk;

public interface ExceptionCallBack {
    void fExceptionCallBack(int iType, int iUserID, int iHandle);
}
