/*
 * Holds a global debug flag and an enum of named debug switches, each constructed with its own on
 * or off value kept in a private field.
 */
package com.elvoro.core.constants;

public class DebugConstant {

    public static final boolean AllDebug = false;

    public enum DEBUG {

        CUSTOM_LOG(true),

        PC_CUSTOM_LOG(true),

        PRINT_DATA_BUF(false),

        TEST_DDNS_ADDRESS(false),

        PRINT_APP_LOG_TO_SDCARD(true),

        FLURRY_LOG(true);

        public boolean is() {
            return false;
        }

        private boolean mIsOpen = false;

        private DEBUG(boolean isOpen) {
            mIsOpen = isOpen;
        }
    }

}
