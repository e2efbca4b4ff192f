/*
 * Stand-in for the stream-configuration library (com.mobile.streamconfig), written from its caller
 * StreamConfigBusiness: StreamConfig asks it to fill in a channel's current compression settings.
 */
package com.mobile.streamconfig;

import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;

public interface IGetCompressInfo {

	/**
	 * @return 0 when struCompressionCfg was filled in, otherwise an error code
	 */
	int GetCompressInfoImpl(int iChannelIndex, NET_DVR_COMPRESSIONCFG_V30 struCompressionCfg);
}
