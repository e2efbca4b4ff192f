package com.elvoro.module.business.capture2;

import com.elvoro.core.utils.loop.BaseLoopReceiver;
import com.elvoro.module.business.display.manager.PreviewManager;
import com.elvoro.module.business.play.task.PlayViewHolder;
import com.elvoro.module.error.LastErrorHolder;

/**
 * One-shot loop job that captures a frame for the given view holder.
 */
public class CaptureTask extends BaseLoopReceiver {
    private PlayViewHolder request = null;
    private boolean useMainInstance = false;
    private CaptureNotifier.CaptureListener listener;

    public CaptureTask(PlayViewHolder playReq, boolean useMainInstance, CaptureNotifier.CaptureListener listener) {
        request = playReq;
        this.useMainInstance = useMainInstance;
        this.listener = listener;
    }

    @Override
    public boolean execute() {
        // With useMainInstance true the capture goes through the main preview instance and a
        // failure is reported with the last error code; otherwise it goes through the cache
        // instance and its result is discarded.
        if (useMainInstance == true) {
            boolean ret = PreviewManager.getInstance().capture(request);
            if (ret == false && listener != null) {
                listener.onCaptureFail(LastErrorHolder.getInstance().getCode());
            }
        }
        else {
            PreviewManager.getSecondaryInstance().capture(request);
        }

        // Returning false tells the loop the job is finished.
        return false;
    }
}
