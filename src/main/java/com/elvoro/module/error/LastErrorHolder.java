/*
 * Keeps the latest error code per thread in a lazily created singleton; setCode and setCodeValue
 * both store into the calling thread's slot, and getCode reads it back.
 */
package com.elvoro.module.error;

import android.content.Context;

import com.elvoro.core.utils.Z;

/**
 * 记录上次错误信息
 */
public class LastErrorHolder {
    private Context context = Z.app();
    private ThreadLocal<Integer> code = new ThreadLocal<>();

    private static LastErrorHolder instance;

    private LastErrorHolder() {}

    public static synchronized LastErrorHolder getInstance() {
        if (instance == null) {
            instance = new LastErrorHolder();
        }
        return instance;
    }

    public void setCode(int errorCode) {
        this.code.set(errorCode);
    }

    public int getCode() {
        // A thread that never stored a code reads 0 here instead of unboxing null.
        return this.code.get() == null ? 0 : this.code.get();
    }

    public void setCodeValue(int code) {
        this.code.set(code);
    }

}
