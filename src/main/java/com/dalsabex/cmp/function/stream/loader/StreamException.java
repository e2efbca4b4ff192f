/*
 * Checked exception carrying an ErrorType, a numeric code and an arbitrary payload object; no
 * message is passed to Exception, so getMessage returns null and callers read getType and getCode
 * instead.
 */
package com.dalsabex.cmp.function.stream.loader;

import com.dalsabex.cmp.function.error.base.ErrorType;

public class StreamException extends Exception {
    private ErrorType type;
    private int code;
    private Object payload;

    public StreamException(ErrorType type, int code, Object payload) {
        this.type = type;
        this.code = code;
        this.payload = payload;
    }

    public ErrorType getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public Object getPayload() {
        return payload;
    }
}
