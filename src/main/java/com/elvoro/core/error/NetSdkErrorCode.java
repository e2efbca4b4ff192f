/*
 * Only the base is defined; with base 0, a code equals its SDK offset.
 */
package com.elvoro.core.error;

/**
 * Device network SDK error codes. They take the range from this base up to the SADP base (2000);
 * ErrorStrManager looks up the codes of this range last.
 */
public interface NetSdkErrorCode {

    public static final int ERROR_NETSDK_BASE_ERROR = 0;
}
