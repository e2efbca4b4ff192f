package com.elvoro.core.utils.log;

import com.elvoro.core.constants.DebugConstant;

/**
 * DEBUG_2 is volatile so a change made on one thread is seen by the others.
 */
public class LoggerPrintConfig {

    /** Print app log to Sdcard status: can be modify dynamically */
    public static volatile boolean DEBUG_2 = DebugConstant.DEBUG.PRINT_APP_LOG_TO_SDCARD.is();

}
