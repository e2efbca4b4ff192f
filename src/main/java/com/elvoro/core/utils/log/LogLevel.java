/*
 * Two log levels, FULL and NONE, and no other values.
 */
package com.elvoro.core.utils.log;

public enum LogLevel {
    FULL,
    NONE
}
