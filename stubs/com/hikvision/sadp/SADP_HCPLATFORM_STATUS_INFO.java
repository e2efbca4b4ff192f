/*
 * Stand-in for the LAN discovery / activation library (SADP), written from the app's calls:
 * cloud-platform access switch (1 on, 2 off), with the device password
 */
package com.hikvision.sadp;

public class SADP_HCPLATFORM_STATUS_INFO {
    public byte[] szPassword = new byte[16];
    public byte byEnableHCPlatform;
}
