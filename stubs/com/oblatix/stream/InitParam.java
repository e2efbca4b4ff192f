/*
 * Stand-in for the cloud stream client, written from the app's calls (not the maker's code).
 * What a stream client is opened with: the device and channel, the stream type (1 main, 2 sub), the session token
 * of the signed-in account, and the addresses of the device and relay servers (kept; the stand-in never connects).
 */
package com.oblatix.stream;

public class InitParam {
    public int iStreamSource;
    public int iStreamInhibit;
    public String szDevIP;
    public String szDevLocalIP;
    public int iDevCmdPort;
    public int iDevCmdLocalPort;
    public int iDevStreamPort;
    public int iDevStreamLocalPort;
    public int iStreamType;
    public int iChannelNumber;
    public String szDevSerial;
    public String szChnlSerial;
    public int iVoiceChannelNumber;
    public String szHardwareCode;
    public String szTtsIP;
    public int iTtsPort;
    public String szClientSession;
    public String szPermanetkey;
    public String szCasServerIP;
    public int iCasServerPort;
    public String szStunIP;
    public int iStunPort;
    public int iClnType;
    public int iClnIspType;
    public String szVtmIP;
    public int iVtmPort;
    public int iStreamTimeOut;
}
