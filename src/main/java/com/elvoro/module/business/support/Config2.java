/*
 * Shared retry, timeout, default login and decode-mode constants, plus two mutable global flags.
 */
package com.elvoro.module.business.support;

public class Config2 {
    public static final int RETRY_INTERVAL_SEC = 30;

    public static final int RETRY_COUNT = 3;

    public static final int TIMEOUT_MS = 15000;

    public static final String DEFAULT_USER = "admin";

    public static final String DEFAULT_CODE = "ABCDEF";

    /**
     * SOFT and HARD carry codes 0 and 1, read through getCode.
     */
    public static enum DecodeMode {
        SOFT(0),
        HARD(1);

        private int code = 0;
        private DecodeMode(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }
    }

    /**
     * These are public, static and not final, so any code can change them at run time.
     */
    public static boolean debugEnabled = false;

    public static boolean logEnabled = true;
}
