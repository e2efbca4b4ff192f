/*
 * Stand-in for the LAN discovery / activation library (SADP), written from the app's calls:
 * password-check state returned by a configuration call: tries left before the lock, lock time left (s)
 */
package com.hikvision.sadp;

public class SADP_DEV_LOCK_INFO {
    public byte byRetryTimes;
    public byte byLocked;
    public int dwSurplusLockTime;
}
