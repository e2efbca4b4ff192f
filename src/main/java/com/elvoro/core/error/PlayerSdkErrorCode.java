/*
 * Only the base is defined; for example, offset 12 gives code 8012.
 */
package com.elvoro.core.error;

/**
 * Player SDK error codes: this base plus an offset. They come between the app codes (5000) and
 * the stream loader codes (20000).
 */
public interface PlayerSdkErrorCode {

    public static final int ERROR_PLAYER_SDK_BASE_ERROR = 8000;
}
