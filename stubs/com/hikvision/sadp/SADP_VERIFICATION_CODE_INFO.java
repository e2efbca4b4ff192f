/*
 * Stand-in for the LAN discovery / activation library (SADP), written from the app's calls:
 * new verification code of the device, with the device password
 */
package com.hikvision.sadp;

public class SADP_VERIFICATION_CODE_INFO {
    public byte[] szPassword = new byte[16];
    public byte[] szVerificationCode = new byte[16];
}
