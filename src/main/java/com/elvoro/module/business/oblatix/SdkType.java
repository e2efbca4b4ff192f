package com.elvoro.module.business.oblatix;

/**
 * Selects which keys, hosts and server type initSdk and startPushService use.
 */
public enum SdkType {
	//国内萤石sdk
	OPENSDK,
	//国外萤石sdk
	GLOABLESDK
}
