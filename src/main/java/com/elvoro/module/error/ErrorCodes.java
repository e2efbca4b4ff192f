/*
 * Gathers the constants of six error-code interfaces into one class by implementing them all, and
 * adds SUCCESS as zero for callers that compare against it.
 */
package com.elvoro.module.error;

import com.elvoro.core.error.AppErrorCode;
import com.elvoro.core.error.OBLATIXErrorCode;
import com.elvoro.core.error.NetSdkErrorCode;
import com.elvoro.core.error.PlayerSdkErrorCode;
import com.elvoro.core.error.SADPErrorCode;
import com.elvoro.core.error.StreamLoaderCode;

public class ErrorCodes implements AppErrorCode, OBLATIXErrorCode, NetSdkErrorCode, PlayerSdkErrorCode, SADPErrorCode, StreamLoaderCode {
	
	public static final int SUCCESS = 0;
}
