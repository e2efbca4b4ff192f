/*
 * Holds integer error codes built as offsets from one base, so an offset of 70 gives 380070 and 67
 * gives 380067.
 */
package com.elvoro.core.error;

public interface CASErrorCode {

    public static final int ERROR_CAS_BASE_ERROR = 380000;

    public static final int ERROR_CAS_PLAYBACK_NO_FILE_FOUND = ERROR_CAS_BASE_ERROR
            + 70;// 无录像文件

    public static final int ERROR_CAS_PLAYBACK_NO_FILE_MATCHED = ERROR_CAS_BASE_ERROR
            + 67;// 无相匹配的录像文件
}
