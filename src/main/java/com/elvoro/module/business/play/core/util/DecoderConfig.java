package com.elvoro.module.business.play.core.util;

/**
 * 解码配置: the decode types the player library takes.
 */
public class DecoderConfig {

    public enum DecodeType {
        SOFT(0), HARD(1);

        private final int code;

        DecodeType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
