/*
 * Defines the three stream modes with codes 0, 1 and 2; StreamLoader chooses its SDK calls by
 * comparing the constants directly, not their codes.
 */
package com.dalsabex.cmp.function.stream.loader;

/**
 * 取流模式相关定义
 */
public class StreamModes {
    /**
     * 取流的模式
     */
    public enum StreamMode {
        /**
         * 实时预览
         */
        REALPLAY(0),
        /**
         * 录像回放
         */
        PLAYBACK(1),
        /**
         * 对讲
         */
        INTERCOM(2);

        private int code;

        StreamMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
