/*
 * Runs DNS-SD discovery for the "_http._tcp." and "_smart._tcp." service types and reports each
 * device to a DeviceListener. When the API level allows, start uses Android NSD with one
 * DiscoveryListener per type; otherwise it creates a JmDNS instance with one ServiceListener per
 * type. Both paths feed service data through the BonjourBase parsers. An NSD service found without
 * an address is resolved afterwards, so the listener can receive the same device twice, first
 * without its IP and then with it. stop tears down whichever backend is active and clears the
 * listener.
 */
package com.hikvision.wifi.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * 局域网设备发现：系统支持NSD时使用NSD，否则使用JmDNS。
 */
@SuppressLint("NewApi") 
public class BonjourManager extends BonjourBase{

	private NsdManager.DiscoveryListener httpDiscoveryListener;
	private NsdManager.DiscoveryListener smartDiscoveryListener;
	private ServiceListener httpServiceListener;
	private ServiceListener smartServiceListener;
	private static final String HTTP_SERVICE_TYPE = "_http._tcp.";
	private static final String SMART_SERVICE_TYPE = "_smart._tcp.";
	protected static final String TAG = "BonjorManage";
	private NsdManager nsdManager;
	private JmDNS jmDNS;
	/**
	 * Cleared by stop. Every callback checks it for null, so events that arrive after stop are
	 * dropped.
	 */
	private DeviceListener listener;
	private Context context;
	/**
	 * 忽略NSD缓存内的数据
	 * */
	private boolean ignoreCache = false;
	
	public BonjourManager(Context parentContext, DeviceListener listener) {
		super();
		this.listener = listener;
		this.context = parentContext;
	}
	/**
	 * 创建一个解析监听器，用于解析NSD发现的服务并获取服务属性
	 * */
	private NsdManager.ResolveListener createResolveListener(){
		// A new listener is made for each resolve request. A failed resolve is only logged, so the
		// device stays reported without an IP.
		return new NsdManager.ResolveListener() {

			@Override
			public void onResolveFailed(NsdServiceInfo serviceInfo, int arg1) {
				Log.d(TAG, "Resolve failed:" + arg1 + ", serviceInfo = " + serviceInfo);
			}

			@Override
			public void onServiceResolved(NsdServiceInfo serviceInfo) {
				Log.d(TAG, "onServiceResolved serviceInfo = " + serviceInfo);

				DeviceInfo device = parseNsdServiceInfo(serviceInfo);
				if (device != null && listener != null) {
					listener.onDeviceFound(device);
				}
			}
		};
	}

	/**
	 * 创建一个发现监听器,用于接收发现了服务的消息
	 * */
	private NsdManager.DiscoveryListener createDiscoveryListener(){
		return new NsdManager.DiscoveryListener() {
			// Each listener made here keeps its own start time, so the HTTP and smart discoveries
			// measure the two-second window separately.
			long discoveryStartTime = 0;
			@Override
			public void onDiscoveryStarted(String serviceType) {
				Log.d(TAG, "NSD Service discovery started……");
				discoveryStartTime = System.currentTimeMillis();
			}


			@Override
			public void onDiscoveryStopped(String serviceType) {
				Log.d(TAG, "NSD Discovery stopped: " + serviceType);
			}

			@Override
			public void onServiceFound(android.net.nsd.NsdServiceInfo serviceInfo) {
				Log.d(TAG, "NSD 找到新的设备！name:" + serviceInfo.getServiceName());
				//忽略缓存数据
				if (ignoreCache && (System.currentTimeMillis() - discoveryStartTime) <= 2000) {
					Log.d(TAG, "抛弃缓存数据 (" + (System.currentTimeMillis() - discoveryStartTime) +
							"ms):" + serviceInfo.getServiceName());
					return;
				}
				DeviceInfo device = parseNsdServiceInfo(serviceInfo);
				if (device != null && listener != null) {
					listener.onDeviceFound(device);
				}

				// The device is reported before resolving. A missing IP therefore leads to a
				// second onDeviceFound, from the resolve listener, once the host is known.
				if (device != null && TextUtils.isEmpty(device.getIp())) {
					resolveService(serviceInfo);
				}
			}

			@Override
			public void onServiceLost(android.net.nsd.NsdServiceInfo serviceInfo) {
				Log.d(TAG, "NSD 设备已注销 name:" + serviceInfo.getServiceName() + "设备已注销！");
				// A lost device is identified by its name fields; its IP is set only if NSD still
				// supplies a host.
				DeviceInfo device = parseNsdServiceInfo(serviceInfo);
				if (device != null && listener != null) {
					listener.onDeviceLost(device);
				}
			}

			@Override
			public void onStartDiscoveryFailed(String serviceType,
											   int errorCode) {
				Log.d(TAG, "NSD onStartDiscoveryFailed." + errorCode);
				if (listener != null) {
					listener.onError("NSD onStartDiscoveryFailed.", errorCode);
				}
			}

			@Override
			public void onStopDiscoveryFailed(String serviceType,
											  int errorCode) {
				Log.d(TAG, "NSD Discovery failed: Error code:" + errorCode);
				if (listener != null) {
					listener.onError("NSD onStopDiscoveryFailed.", errorCode);
				}
			}
		};
	}

	private ServiceListener createServiceListener() {
		return new ServiceListener() {
			@Override
			public void serviceAdded(ServiceEvent event) {
				Log.e(TAG, "bonjour find 收到消息 serviceAdded ");
				// Asks JmDNS for the full service details with a 100 ms timeout. Resolved details
				// then arrive through serviceResolved, which reports the device again.
				jmDNS.requestServiceInfo(event.getType(), event.getName(), 100);
				DeviceInfo device = parseServiceEvent(event);

				if(device != null && TextUtils.isEmpty(device.getIp())) {
					// The fallback lookup can return null; fillAddresses then fills nothing.
					ServiceInfo serviceInfo = jmDNS.getServiceInfo(event.getType(), event.getName());
					Log.i(TAG, "getServiceInfo: " + serviceInfo);
					fillAddresses(serviceInfo, device);
				}

				// parseServiceEvent never returns null, so the device is reported even when no IP
				// could be filled in.
				if (listener != null) {
					listener.onDeviceFound(device);
				}
			}

			@Override
			public void serviceRemoved(ServiceEvent event) {
				Log.e(TAG, "bonjour find 收到消息 Removed ");
				DeviceInfo device = parseServiceEvent(event);
				if (listener != null) {
					listener.onDeviceLost(device);
				}
			}

			@Override
			public void serviceResolved(ServiceEvent event) {
				Log.e(TAG, "bonjour find 收到消息 Resolved ");
				DeviceInfo device = parseServiceEvent(event);
				if (listener != null) {
					listener.onDeviceFound(device);
				}
			}
		};
	}
	/**
	 * 设置忽略缓存数据
	 * @param ignoreCache true 忽略NSD发现开始后两秒内收到的数据
	 * */
	public void setIgnoreCache(boolean ignoreCache){
		this.ignoreCache = ignoreCache;
	}
	@Override
	boolean start() {
		if(isNsdSupported()) {
			nsdManager = (NsdManager)context.getSystemService(Context.NSD_SERVICE);
			if(nsdManager == null){
				Log.e(TAG, "mContext.getSystemService(Context.NSD_SERVICE) failed .bonjor start failed");
				return false;
			}
			httpDiscoveryListener = createDiscoveryListener();
			smartDiscoveryListener = createDiscoveryListener();
			// Two discoveries run side by side, one per service type. Each needs its own listener
			// object because NsdManager binds a listener to a single discovery.
			nsdManager.discoverServices(HTTP_SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, httpDiscoveryListener);
			nsdManager.discoverServices(SMART_SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, smartDiscoveryListener);
		} else {
			try {
				jmDNS = JmDNS.create();
                Log.e(TAG, "bonjour find 启动bonjor成功");
            }catch (IOException e) {
				e.printStackTrace();
				Log.e("bonjour find", "bonjour find 启动bonjor失败 " + e.toString());
			}

			if(jmDNS != null){
                httpServiceListener = createServiceListener();
                smartServiceListener = createServiceListener();
                jmDNS.addServiceListener(HTTP_SERVICE_TYPE, httpServiceListener);
                jmDNS.addServiceListener(SMART_SERVICE_TYPE, smartServiceListener);
			}
		}
		return true;
	}

	@Override
	boolean stop() {
		if(jmDNS != null){

			// Listeners are removed before the JmDNS instance is closed.
			if(httpServiceListener != null){
				jmDNS.removeServiceListener(HTTP_SERVICE_TYPE, httpServiceListener);
			}
			if(smartServiceListener != null){
				jmDNS.removeServiceListener(SMART_SERVICE_TYPE, smartServiceListener);
			}

            Log.e(TAG, "bonjour find 停止bonjor成功");
            try {
                jmDNS.close();
            }catch (IOException e) {
                e.printStackTrace();
                Log.e("bonjour find", "bonjour find 停止bonjor失败 " + e.toString());
            }
            jmDNS = null;
		}
		
		if(nsdManager != null){
			// stopServiceDiscovery is called only from API 19 (KitKat) up; on older levels the
			// manager reference is simply dropped.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
				if (httpDiscoveryListener != null) {
					nsdManager.stopServiceDiscovery(httpDiscoveryListener);
				}
				if (smartDiscoveryListener != null) {
					nsdManager.stopServiceDiscovery(smartDiscoveryListener);
				}
			}
			nsdManager = null;
		}

        // With the listener cleared, this instance reports nothing if started again, so
        // OneStepWifiConfigurator creates a fresh BonjourManager for each discovery run.
        listener = null;
        return true;
	}

	/**
	 * 通过NSD解析指定服务的详细参数（包括ip）
	 * @param serviceInfo NsdServiceInfo
	 * */
	public boolean resolveService(NsdServiceInfo serviceInfo){
		Log.i(TAG, "start resolve");
		boolean result = false;
		if(nsdManager != null && serviceInfo != null && !TextUtils.isEmpty(serviceInfo.getServiceName())
				&& !TextUtils.isEmpty(serviceInfo.getServiceType())){
			nsdManager.resolveService(serviceInfo, createResolveListener());
			result = true;
		}

		return result;
	}

	public boolean isIgnoreCache() {
		return ignoreCache;
	}
}
