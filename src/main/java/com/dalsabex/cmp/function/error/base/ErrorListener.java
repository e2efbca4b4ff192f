package com.dalsabex.cmp.function.error.base;

/**
 * Receives a code together with its source type; the code is only meaningful with that type.
 */
public interface ErrorListener {
    /**
     * 错误事件
     *
     * @param errorType 错误类型
     * @param errorCode 错误码
     */
    void onError(ErrorType errorType, int errorCode);
}
