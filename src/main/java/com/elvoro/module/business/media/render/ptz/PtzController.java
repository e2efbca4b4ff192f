/*
 * Drives camera pan-tilt-zoom through two SDKs. Calls given play parameters and a labeled port map
 * the numeric command to a video SDK command and send it for the player path and channel; calls
 * given a real-time handle pass straight to HCNetSDK. Each failure stores a code, from the SDK
 * exception, HCNetSDK's last error or an unsupported-command code, for getLastErrorCode.
 */
package com.elvoro.module.business.media.render.ptz;

import com.dalsabex.cmp.function.oblatix.sdk.VideoSdkApi;
import com.elvoro.core.error.AppErrorCode;
import com.hikvision.netsdk.HCNetSDK;
import com.elvoro.module.business.playback.settings.LabeledPort;
import com.elvoro.module.business.playback.settings.PlayParams;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants.EZPTZAction;
import com.videogo.openapi.EZConstants.EZPTZCommand;

public class PtzController implements PtzControl {

    private int lastErrorCode = 0;

    private void setLastErrorCode(int lastErrorCode) {
        this.lastErrorCode = lastErrorCode;
    }

    private boolean ptzCommand(boolean based, PlayParams playParams, LabeledPort
            labeledPort, String action, int command, int speed, int preset) {

        String playerPath = playParams.getPath();
        int port = labeledPort.getChannel();
        EZPTZAction ptzAction;
        // Only the exact string START starts motion; every other action stops it.
        if (action.equals(PtzCommand.START)) {
            ptzAction = EZPTZAction.EZPTZActionSTART;
        } else {
            ptzAction = EZPTZAction.EZPTZActionSTOP;
        }

        EZPTZCommand ptzCommand = toPtzCommand(command);
        // An unmapped command can still be stopped: command 5 with STOP is sent as a Left stop,
        // while command 5 with START fails with the not-supported code and nothing is sent.
        if (ptzCommand == null) {

            if (ptzAction.equals(EZPTZAction.EZPTZActionSTOP)) {
                ptzCommand = EZPTZCommand.EZPTZCommandLeft;
            } else {
                setLastErrorCode(AppErrorCode.ERROR_APP_NOT_SUPPORT_OBLATIX_PTZ);
                return false;
            }
        }

        boolean result = false;

        try {
            result = VideoSdkApi.getApi().controlPTZ(playerPath,
                                                      port,
                                                      ptzCommand,
                                                      ptzAction,
                                                      2);
        } catch (BaseException e) {
            // The SDK's own error code replaces lastErrorCode, and false is returned instead of
            // the exception.
            setLastErrorCode(e.getErrorCode());
            result = false;
        }

        return result;
    }

    private void setChannelError(int lastErrorCode) {
        this.lastErrorCode = 380000 + lastErrorCode;
    }

    /**
     * Maps numeric codes to video SDK commands: 1 to 4 are up, down, left and right, 9 and 10 zoom
     * in and out; e.g. 9 gives ZoomIn, while 5 to 8 and any other value give null.
     */
    private EZPTZCommand toPtzCommand(int command) {
        EZPTZCommand ezPtzCommand = null;
        switch (command) {
            case 1:
                ezPtzCommand = EZPTZCommand.EZPTZCommandUp;
                break;
            case 2:
                ezPtzCommand = EZPTZCommand.EZPTZCommandDown;
                break;
            case 3:
                ezPtzCommand = EZPTZCommand.EZPTZCommandLeft;
                break;
            case 4:
                ezPtzCommand = EZPTZCommand.EZPTZCommandRight;
                break;
            case 9:
                ezPtzCommand = EZPTZCommand.EZPTZCommandZoomIn;
                break;
            case 10:
                ezPtzCommand = EZPTZCommand.EZPTZCommandZoomOut;
                break;
            default:
                break;
        }

        return ezPtzCommand;
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    @Override
    public boolean ptzPreset(int realHandle, int command, int presetIndex) {
        boolean success = true;


        // command and presetIndex reach HCNetSDK unchanged; on failure its last error becomes
        // lastErrorCode.
        if (!HCNetSDK.getInstance().NET_DVR_PTZPreset(realHandle,command,presetIndex)){
            success = false;
            setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
        }

        return success;
    }

    @Override
    public boolean ptzControlWithSpeed(int realHandle, boolean stop, int command, int speed) {
        boolean success = true;


        // stop is sent as 1 and run as 0, in the argument slot after the command.
        if (!HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(realHandle,command,stop ? 1:0,speed)){
            success = false;
            setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());

        }

        return success;
    }

    @Override
    public boolean ptzAction(PlayParams playParams, LabeledPort labeledPort, String
            action, int command, int speed) {
        // Both play-parameter calls go through ptzCommand, so they share its action and command
        // mapping and its error handling.
        return ptzCommand(false, playParams, labeledPort, action, command,
                speed, -1);
    }

    @Override
    public boolean ptzSpeedAction(PlayParams playParams, LabeledPort labeledPort,
                                  String action, int command, int speed) {
        return ptzCommand(true, playParams, labeledPort, action, command, 4, speed);
    }


}
