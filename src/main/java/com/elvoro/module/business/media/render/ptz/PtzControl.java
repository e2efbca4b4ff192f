/*
 * Contract for pan-tilt-zoom control: two calls address a player path and labeled channel with an
 * action string, two address an open real-time handle with numeric commands. Each returns success
 * as a boolean and leaves the failure cause for getLastErrorCode.
 */
package com.elvoro.module.business.media.render.ptz;

import com.elvoro.module.business.playback.settings.LabeledPort;
import com.elvoro.module.business.playback.settings.PlayParams;

public interface PtzControl {
    public boolean ptzAction(PlayParams playParams,
                             LabeledPort labeledPort,
                             String action, int command, int speed);

    public boolean ptzSpeedAction(PlayParams playParams,
                                  LabeledPort labeledPort,
                                  String action, int command, int speed);

    public boolean ptzPreset(int realHandle, int command, int presetIndex);

    public boolean ptzControlWithSpeed(int realHandle,
                                       boolean stop,
                                       int command,
                                       int speed);

    public int getLastErrorCode();
}
