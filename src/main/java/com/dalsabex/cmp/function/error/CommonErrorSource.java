/*
 * Single shared error table for APP-type stream errors. getInstance builds the one mapper, whose
 * constructor fixes its type as APP and its base code as NONE. initErrors fills errorTable with
 * the three code constants, each paired with a message read from the string resources. getInstance
 * is package-private, so only classes in this package can obtain the mapper.
 */
package com.dalsabex.cmp.function.error;

import com.dalsabex.cmp.function.error.base.ErrorCodes;
import com.dalsabex.cmp.function.error.base.ErrorMapper;
import com.dalsabex.cmp.function.error.base.ErrorType;

/**
 * Maps the APP-type codes that the stream loader and its token handler raise themselves
 * (StreamException with ErrorType.APP).
 */
public class CommonErrorSource extends ErrorMapper {
    public static final int GET_STREAM_TOKEN_FAIL = 2;//获取取流token失败
    public static final int STREAM_MODE_NOT_SUPPORT = 5;//不支持的取流模式
    public static final int STREAM_TIMEOUT = 0x30;//取流token或取流超时

    /**
     * volatile, so a thread that sees a non-null instance outside the lock also sees the field
     * writes made in the constructor.
     */
    private static volatile CommonErrorSource instance = null;

    private CommonErrorSource() {
        errorType = ErrorType.APP;
        baseCode = ErrorCodes.NONE;
    }

    static CommonErrorSource getInstance() {
        // Double-checked locking: the outer check skips the lock once the mapper exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (CommonErrorSource.class) {
                if (instance == null) {
                    instance = new CommonErrorSource();
                }
            }
        }

        return instance;
    }

    @Override
    protected void initErrors() {
        errorTable.put(GET_STREAM_TOKEN_FAIL, getResString(ResourceIds.StringRes.kErrorAccessTokenError));
        errorTable.put(STREAM_MODE_NOT_SUPPORT, getResString(ResourceIds.StringRes.kErrorDeviceNotSupport));
        errorTable.put(STREAM_TIMEOUT, getResString(ResourceIds.StringRes.kErrorGetStreamTimeout));
    }
}
