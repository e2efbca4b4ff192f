/*
 * Formats the status text on a playback window's on-screen display and pushes it to that window.
 * Callers first call with(helper), which binds the helper's window handler, device name and
 * channel name into one shared singleton, and then call show with a window status. The status
 * picks a fixed message, empty text, or an error text built from the status's last error code.
 * Each message is prefixed with the device and channel names when they are non-empty, and because
 * the names live in the singleton, every with call replaces what the previous caller bound.
 */
package com.elvoro.iVMSHD.contents.playback.utils;

import android.support.annotation.StringRes;

import com.elvoro.core.utils.AppUtils;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.contents.playback.constants.PLAYBACK_WIN_STATUS;
import com.elvoro.view.contents.play.group.IWindowStructViewHandler;
import com.elvoro.view.string.ErrorStrManager;

public class OSDUtil {
    /**
     * Created lazily by with(). It is volatile so the double-checked creation publishes a fully
     * built object.
     */
    private static volatile OSDUtil mInstance;
    /**
     * Sent only with operation-failure text, together with the bare name prefix.
     */
    private static final long OSD_TIME_OUT = 5000;

    //-----> bind
    private volatile String mChannelName;
    private volatile String mDeviceName;
    private volatile IWindowStructViewHandler mWindowStructViewHandler;

    private OSDUtil() {

    }

    /**
     * Overwrites all three bound values under the instance lock and returns the singleton so
     * with() can chain into show. The handler must be non-null, because every show path calls it.
     */
    private synchronized OSDUtil bind(IOSDHelper helper) {
        //BIND
        mWindowStructViewHandler = helper.getWindowStructViewHandler();
        mDeviceName = helper.getDeviceName();
        mChannelName = helper.getChannelName();
        return mInstance;
    }

    public static OSDUtil with(IOSDHelper helper) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner one stops two racing threads from each creating an instance.
        if (mInstance == null) {
            synchronized (OSDUtil.class) {
                if (mInstance == null) {
                    mInstance = new OSDUtil();
                }
            }
        }
        return mInstance.bind(helper);
    }

    public void show(PLAYBACK_WIN_STATUS statusEnum) {
        // A null status throws here, and a status with no case leaves the OSD text unchanged.
        switch (statusEnum) {
            // IDLE and PLAYING show only the name prefix.
            case IDLE:
                show("");
                break;
            case PLAY_FINISH:
                show(R.string.kPlaybackFinished);
                break;
            // Operation failures go through tempError, which also passes the bare prefix and the
            // timeout value. Play failures and exceptions use the plain error path.
            case OPERATION_FAIL:
                tempError(statusEnum.getLastErrorCode());
                break;
            case PAUSE:
                show(R.string.kPausing);
                break;
            case PLAYING:
                show("");
                break;
            case PLAY_FAIL:
                error(statusEnum.getLastErrorCode());
                break;
            case PLAY_EXCEPTION:
                error(statusEnum.getLastErrorCode());
                break;
            case REQUEST_PLAY:
                show(R.string.kStartingPlayback);
                break;
            case REQUEST_STOP:
                show(R.string.kStopping);
                break;
        }
    }

    /**
     * Builds "device-channel message": device NVR and channel Cam1 give "NVR-Cam1 " followed by
     * the resource string. An id of 0 or below appends no message.
     */
    private void show(@StringRes int id) {
        StringBuilder builder = new StringBuilder();
        /** 0. Device Name */
        if (mDeviceName != null && !mDeviceName.isEmpty()) {
            builder.append(mDeviceName).append("-");
        }
        /** 1. Channel Name */
        if (mChannelName != null && !mChannelName.isEmpty()) {
            builder.append(mChannelName).append(" ");
        }
        /** 2. 状态提示语 */
        if (id > 0) {
            builder.append(AppUtils.app().getResources().getString(id));
        }

        mWindowStructViewHandler.setCurrWindowOSDText(builder.toString());
    }

    /**
     * Same prefix as the resource variant, but it appends the given text. Null appends nothing,
     * and "" leaves just the prefix.
     */
    private void show(String txt) {
        StringBuilder builder = new StringBuilder();
        /** 0. Device Name */
        if (mDeviceName != null && !mDeviceName.isEmpty()) {
            builder.append(mDeviceName).append("-");
        }
        /** 1. Channel Name */
        if (mChannelName != null && !mChannelName.isEmpty()) {
            builder.append(mChannelName).append(" ");
        }
        /** 2. 状态提示语 */
        if (txt != null) {
            builder.append(txt);
        }

        mWindowStructViewHandler.setCurrWindowOSDText(builder.toString());
    }

    /**
     * Appends " [error]" only for a positive code, so a code of 0 or below shows the names alone.
     * With a channel name present, the prefix's trailing space plus the leading space give
     * "NVR-Cam1  [text]".
     */
    private void error(int errorCode) {
        StringBuilder builder = new StringBuilder();
        /** 0. Device Name */
        if (mDeviceName != null && !mDeviceName.isEmpty()) {
            builder.append(mDeviceName).append("-");
        }
        /** 1. Channel Name */
        if (mChannelName != null && !mChannelName.isEmpty()) {
            builder.append(mChannelName).append(" ");
        }
        /** 2. 报警提示 */
        if (errorCode > 0) {
            /** Error Code */
            String errorValue = ErrorStrManager.getErrorString(errorCode);
            builder.append(" [").append(errorValue).append("]");
        }

        mWindowStructViewHandler.setCurrWindowOSDText(builder.toString());
    }

    private void tempError(int errorCode) {
        StringBuilder builder = new StringBuilder();
        /** 0. Device Name */
        if (mDeviceName != null && !mDeviceName.isEmpty()) {
            builder.append(mDeviceName).append("-");
        }
        /** 1. Channel Name */
        if (mChannelName != null && !mChannelName.isEmpty()) {
            builder.append(mChannelName).append(" ");
        }
        // Captures the name prefix before the error part is added, so the handler receives both
        // the full text and the bare prefix.
        String symbol = builder.toString();
        /** 2. 报警提示 */
        if (errorCode > 0) {
            /** Error Code */
            String errorValue = ErrorStrManager.getErrorString(errorCode);
            builder.append(" [").append(errorValue).append("]");
        }

        mWindowStructViewHandler.setCurrWindowOSDText(builder.toString(),
                symbol, OSD_TIME_OUT);
    }

}
