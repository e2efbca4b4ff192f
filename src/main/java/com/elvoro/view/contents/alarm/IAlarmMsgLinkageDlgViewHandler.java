/*
 * Controls a dialog that shows one cloud message and hands that message back to a listener with
 * separate live-view and playback callbacks.
 */
package com.elvoro.view.contents.alarm;

import com.elvoro.view.outInter.entity.UICloudMessage;

public interface IAlarmMsgLinkageDlgViewHandler {

    void setMessageContent(UICloudMessage cloudMessage);
    void show();
    void dismiss();
    void setOnBeginLiveviewPlaybackListener(OnBeginLiveviewPlaybackListener liveviewPlaybackListener);

    interface OnBeginLiveviewPlaybackListener{
        void onBeginLiveview(UICloudMessage message);
        void onBeginPlayback(UICloudMessage message);
    }
}
