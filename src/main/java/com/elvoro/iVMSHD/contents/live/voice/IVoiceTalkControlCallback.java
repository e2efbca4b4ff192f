/*
 * Three listener methods a voice talk controller calls when talk opens or closes.
 */
package com.elvoro.iVMSHD.contents.live.voice;

public interface IVoiceTalkControlCallback
{

    void onCloseVoiceTalk();

    void onExceptionCloseVoiceTalkUpdateUI();

    void onOpenVoiceTalk();
}
