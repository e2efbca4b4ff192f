/*
 * Shared integer constants for error handling; NONE, NO_ERROR and DEFAULT_ERROR_CODE all equal 0,
 * and mappers use NONE as their base code.
 */
package com.dalsabex.cmp.function.error.base;

public class ErrorCodes {
    public static final int NONE = 0;
    public static final int NO_ERROR = 0;

    public static final int DEVICE_SDK_CODE_BASE = 8000;
    public static final int OBLATIX_SDK_CODE_BASE = 10000;

    public static final int DEFAULT_ERROR_CODE = 0;
    public static final int MAX_ERROR_CODE = 1000000;
}
