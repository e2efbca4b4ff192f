/*
 * Stand-in for the stream-configuration library (com.mobile.streamconfig), written from its caller
 * StreamConfigBusiness: StreamConfig asks it for a channel's compression ability XML (see StreamConfig).
 */
package com.mobile.streamconfig;

public interface IGetVideoAbility {

	/**
	 * @return the ability XML, or null when it cannot be read
	 */
	String GetVideoAbilityImpl(int iChannelIndex);
}
