package com.elvoro.view.contents.play.toolbar.pop.voice;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;

/**
 * 语音对讲操作栏接口
 */
public interface IVoicePopViewHandler extends IOutBaseUIViewHandler {

    /**
     * 选择变更语音对讲回调
     */
    interface OnChangeVoiceListener {
        /**
         * 是语音对讲模式
         * @param voiceMode 语音对讲模式
         */
        void onChangeVoice(VOICE_MODE voiceMode);
    }

    /**
     * 设置语音对讲子项是否可用
     * @param voiceMode 语言模式
     * @param enable 是否可用
     */
    void setVoiceItemEnable(VOICE_MODE voiceMode, boolean enable);

    /**
     * 注册语音对讲选择改变回调
     * @param listener OnChangeVoiceListener回调
     */
    void setOnChangeVoiceListener(OnChangeVoiceListener listener);
}
