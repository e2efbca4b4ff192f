/*
 * Stand-in for the stream-configuration library (com.mobile.streamconfig), written from its caller
 * StreamConfigBusiness: StreamConfig asks it to write a channel's compression settings to the device.
 */
package com.mobile.streamconfig;

import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;

public interface ISetCompressInfo {

	/**
	 * @return 0 when the settings were written, otherwise an error code
	 */
	int SetCompressInfoImpl(int iChannelIndex, NET_DVR_COMPRESSIONCFG_V30 struCompressionCfg);
}
