/*
 * Loop receiver that, when run, reports a successful capture to the listener given at
 * construction, if any; the failure callback is not called from this class.
 */
package com.elvoro.module.business.capture2;

import com.elvoro.core.utils.loop.BaseLoopReceiver;

public class CaptureNotifier extends BaseLoopReceiver {
    public interface CaptureListener {
        void onCaptureSucess();
        void onCaptureFail(int errorCode);
    }

    private CaptureListener listener = null;

    public CaptureNotifier(CaptureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean execute() {
        if (listener != null) {
            listener.onCaptureSucess();
        }
        return false;
    }
}
