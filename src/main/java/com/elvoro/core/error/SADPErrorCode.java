/*
 * Only the base constant is declared; each code is found by adding an offset to it.
 */
package com.elvoro.core.error;

/**
 * SADP (device search and activation) error codes: this base plus an offset, for example
 * 2000 + 33 = 2033. They come below the app codes (5000).
 */
public interface SADPErrorCode {

    public static final int ERROR_SADP_BASE_ERROR = 2000;
}
