/*
 * Sends Wi-Fi credentials to a device over UDP and manages the BonjourManager used to find devices
 * on the local network. Sending runs on a new thread, so sendConfigData returns at once. The
 * stopped flag tracks whether a send is active, so that a new send or stopConfig stops the
 * UdpClient first. Discovery keeps at most one BonjourManager and replaces any earlier one on each
 * start.
 */
package com.hikvision.wifi.net;

import android.content.Context;
import android.util.Log;

import com.hikvision.wifi.UdpClient.UdpClient;

public class OneStepWifiConfigurator {
	private static final String TAG = "OneStepWifiConfigurationManager";
	private Context context = null;

	private UdpClient udpClient = null;
	private BonjourManager discoverer = null;
	private String deviceIp = null;
	private boolean stopped = true;

	public static final int STATUS_IDLE = 1;
	public static final int STATUS_STARTED = 2;
	public static final int STATUS_FAILED = 3;
	
	public OneStepWifiConfigurator(Context appContext, String deviceIp) {
		context = appContext;
		this.deviceIp = deviceIp;
	}

	 private void startDiscovery(DeviceListener listener, boolean ignoreCache){
        // Stopping first leaves only one BonjourManager active; the old one has its listener
        // cleared, so it sends no more callbacks.
        stopDiscovery();
        discoverer = new BonjourManager(context, listener);
        // 是否忽略缓存数据
        discoverer.setIgnoreCache(ignoreCache);
        discoverer.start();
    }
	
	public int startConfig(String ssid, String key) {
        return sendConfigData(ssid, key, 5, 200, 0,10,20,10,20,200, 1000, 200, 1000);
    }

	public int sendConfigData(String ssidStr, String keyStr, int nData, int duration, int firstip, int StartTime,
                           int StartStep,int ResetTime,int ResetStep, int ResetDur, int TotalDur,
                           int ReConfStart,int ReConfDur) {
		// A send still marked active is stopped through the UdpClient before a new one begins.
		if (!stopped) stopConfig();
		
		Log.d(TAG, "startSendConfigData : ssidStr:" + ssidStr);
		
        if (ssidStr == null || ssidStr.length() <= 0) {
            return OneStepWifiConfigurator.STATUS_FAILED;
        }

        if (udpClient == null) {
            udpClient = UdpClient.getInstance();
        }
		// A null or empty key is replaced by a copy of the SSID. Because the SSID was checked
		// above, the password passed on is never empty.
		final String finalPwd = keyStr == null || keyStr.isEmpty() ? new String(ssidStr) : keyStr;
        stopped = false;
        
        final Thread QuickConfigureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                udpClient.config(deviceIp, 15000, ssidStr, finalPwd, nData, duration, firstip, StartTime, StartStep,
                        ResetTime, ResetStep, ResetDur, TotalDur, ReConfStart, ReConfDur);
            }
        });
        
        QuickConfigureThread.start();

		// STATUS_STARTED means only that the thread was launched; whether the UDP exchange
		// completes or fails is not reported here.
		return OneStepWifiConfigurator.STATUS_STARTED;
	}
	
	public synchronized void stopConfig() {
		Log.d(TAG, "stopSendConfigData");
		
		// Acts only while a send is active, so repeated calls stop the UdpClient once.
		if (!stopped) {
			stopped = true;
			if (udpClient != null) {
                udpClient.stop();
			}
		}
	}
	
	public void startDiscovery(DeviceListener deviceListener){
        // Results that arrive in the first two seconds of NSD discovery are ignored;
        // startDiscoveryWithCache keeps them.
        startDiscovery(deviceListener, true);
    }
	
	public void releaseDiscovery(){
		stopDiscovery();
	}
	public void startDiscoveryWithCache(DeviceListener deviceListener){
        startDiscovery(deviceListener, false);
    }

    public void stopDiscovery(){
        if(discoverer != null){
            discoverer.stop();
            discoverer = null;
        }
    }
}
