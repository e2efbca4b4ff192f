/*
 * Stand-in for the cloud SDK, written from the app's calls (not the maker's code).
 * Enumerations the app passes to the cloud calls; only the values the app names are here, and the types the app
 * passes through unchanged have none.
 */
package com.videogo.openapi;

public class EZConstants {

    public enum EZMessageType {
        EZMessageTypeAlarm
    }

    public enum EZAlarmStatus {
        EZAlarmStatusRead
    }

    public enum EZMessageStatus {
    }

    public enum EZDefenceStatus {
    }

    public enum EZPTZCommand {
        EZPTZCommandUp,
        EZPTZCommandDown,
        EZPTZCommandLeft,
        EZPTZCommandRight,
        EZPTZCommandZoomIn,
        EZPTZCommandZoomOut
    }

    public enum EZPTZAction {
        EZPTZActionSTART,
        EZPTZActionSTOP
    }

    /** Picture quality of a channel, read through getVideoLevel(). */
    public enum EZVideoLevel {
        LOW(0),
        BALANCED(1),
        HIGH(2);

        private final int level;

        EZVideoLevel(int level) {
            this.level = level;
        }

        public int getVideoLevel() {
            return level;
        }

        static EZVideoLevel of(int level) {
            for (EZVideoLevel v : values()) {
                if (v.level == level) {
                    return v;
                }
            }
            return null;
        }
    }
}
