package com.dalsabex.cmp.function.error.base;

/**
 * 包含错误类型和其对应的错误码数值
 */
public class ErrorPair {
    /**
     * 错误类型
     */
    public ErrorType type = ErrorType.UNKNOWN;
    /**
     * 错误码
     */
    public int code = 0;
    /**
     * 错误描述
     */
    public String description = "未知错误";

    /**
     * 错误类型构造函数
     *
     * @param type 错误类型 {@link ErrorType}
     * @param code 错误码
     */
    public ErrorPair(ErrorType type, int code) {
        // Leaves description at its default text.
        this.type = type;
        this.code = code;
    }

    /**
     * 错误类型构造函数
     *
     * @param type        错误类型 {@link ErrorType}
     * @param code        错误码
     * @param description 错误描述
     */
    public ErrorPair(ErrorType type, int code, String description) {
        this.type = type;
        this.code = code;
        this.description = description;
    }

    /**
     * 从另一个对象拷贝内容
     *
     * @param pair 源
     */
    public void copyFrom(ErrorPair pair) {
        // A null source leaves this object unchanged.
        if (pair != null) {
            this.type = pair.type;
            this.code = pair.code;
            this.description = pair.description;
        }
    }

    /**
     * 转换为字符串
     *
     * @return 错误码表示的字符串
     */
    @Override
    public String toString() {
        // Field labels keep the m-prefixed names, so log parsers that match on them keep working
        // if fields are renamed.
        return "ErrorPair{" +
                "mErrorType=" + type +
                ", mErrorCode=" + code +
                ", mDescription='" + description + '\'' +
                '}';
    }
}
