/*
 * String names for pan, tilt, zoom, focus, iris, light, wiper, auto and preset actions; several
 * values differ from their constant names, e.g. FOCUS_NEAR is FOCUSNER and CLEAR_PRESET is
 * CLE_PRESET.
 */
package com.elvoro.module.business.media.render.ptz;

public class PtzCommand {
    /**
     * PtzController compares the action argument only with START; any other value, STOP included,
     * is sent as a stop.
     */
    public static final String START = "START";
    public static final String STOP = "STOP";
    public static final String UP = "UP";
    public static final String DOWN = "DOWN";
    public static final String LEFT = "LEFT";
    public static final String RIGHT = "RIGHT";
    public static final String UP_LEFT = "UPLEFT";
    public static final String DOWN_LEFT = "DOWNLEFT";
    public static final String UP_RIGHT = "UPRIGHT";
    public static final String DOWN_RIGHT = "DOWNRIGHT";
    public static final String ZOOM_IN = "ZOOMIN";
    public static final String ZOOM_OUT = "ZOOMOUT";
    public static final String FOCUS_NEAR = "FOCUSNER";
    public static final String FOCUS_FAR = "FOCUSFAR";
    public static final String IRIS_OPEN = "IRISSTARTUP";
    public static final String IRIS_CLOSE = "IRISSTOPDOWN";
    public static final String LIGHT = "LIGHT";
    public static final String WIPER = "WIPER";
    public static final String AUTO = "AUTO";
    public static final String SET_PRESET = "SET_PRESET";
    public static final String CLEAR_PRESET = "CLE_PRESET";
    public static final String GOTO_PRESET = "GOTO_PRESET";
}
