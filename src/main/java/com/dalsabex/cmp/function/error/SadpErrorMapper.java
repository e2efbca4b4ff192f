/*
 * Holds the lazily created SADP mapper, tagged SADP with a zero base code, using the same
 * double-checked singleton as the NetSDK mapper; any code other than the one registered falls back
 * to ErrorMapper's generic "error code: N" text.
 */
package com.dalsabex.cmp.function.error;

import com.dalsabex.cmp.function.error.base.ErrorCodes;
import com.dalsabex.cmp.function.error.base.ErrorMapper;
import com.dalsabex.cmp.function.error.base.ErrorType;

/**
 * Maps SADP codes; only the device-timeout code has its own text, and it reuses the OBLATIX timeout
 * string.
 */
public class SadpErrorMapper extends ErrorMapper {
    public static final int SADP_DEVICE_TIMEOUT = 2011;

    private static volatile SadpErrorMapper INSTANCE = null;

    private SadpErrorMapper() {
        errorType = ErrorType.SADP;
        baseCode = ErrorCodes.NONE;
    }

    static SadpErrorMapper getInstance() {
        if (INSTANCE == null) {
            synchronized (SadpErrorMapper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SadpErrorMapper();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected void initErrors() {
        // Resolved from the context stored by init; before init the table is empty.
        errorTable.put(SADP_DEVICE_TIMEOUT, getResString(ResourceIds.StringRes.kOblatixErrorDeviceTimeout));
    }
}
