/*
 * PTZ button functions; PtzBtnPopViewHandler has a pop for each value except AUTO.
 */
package com.elvoro.view.contents.play.live.ptz.pop;

public enum PTZ_ACTION {
    AUTO, FOCUS, FOCAL, APERTURE, PRESET
}
