/*
 * Base for per-source error mappers: a subclass fills errorTable in initErrors, init stores the
 * Context and triggers that fill, and getErrorMessage looks a code up, falling back to a generated
 * text.
 */
package com.dalsabex.cmp.function.error.base;

import android.content.Context;
import android.util.SparseArray;

import com.dalsabex.cmp.function.error.ResourceIds;

public abstract class ErrorMapper {
    public static final int NO_ERROR = 0;

    private Context context;
    // 错误码基数
    protected int baseCode = ErrorCodes.NONE;
    protected ErrorType errorType = ErrorType.UNKNOWN;
    // 错误表
    protected SparseArray<String> errorTable = new SparseArray<>();

    /**
     * 错误表中是否存在指定错误码
     *
     * @param code 错误码
     * @return true存在, false不存在
     */
    private boolean hasMessage(int code) {
        return (errorTable.get(code) != null);
    }

    /**
     * 返回code对应的错误描述. 错误表中不存在相应错误码，则返回"错误码:"+code
     *
     * @param code 原始错误码
     * @return 错误描述
     */
    public String getErrorMessage(int code) {
        // A stored empty string still counts as present, so after init(null) every registered code
        // returns an empty message.
        if (hasMessage(code)) {
            return errorTable.get(code);
        }

        // Without a context only the bare code is returned, with no base added.
        if (context == null) {
            return "" + code;
        }

        // With a base of 0, code 42 becomes the localized error-code text followed by ": 42".
        return getResString(ResourceIds.StringRes.kErrorCode) + ": " + (baseCode + code);
    }

    /**
     * 设置上下文并初始化错误表
     *
     * @param context application level context
     */
    public void init(Context context) {
        this.context = context;

        initErrors();
    }

    /**
     * 国际化资源文件返回字符串
     *
     * @param id strings中对应的id
     * @return string资源
     */
    protected String getResString(int id) {
        // Returns an empty string rather than failing when init has not supplied a context.
        if (context == null) {
            return "";
        }

        return context.getString(id);
    }

    /**
     * 初始化错误表
     */
    protected abstract void initErrors();

    public int getBaseCode() {
        return baseCode;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
