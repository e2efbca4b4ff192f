/*
 * A task carrying only a text value, with channel and options left null; RenderStrategyFactory
 * plays it with a FilePlayer.
 */
package com.elvoro.module.business.render.task;

import com.elvoro.module.business.playback.settings.RenderTarget;

/**
 * 用于处理不需要指定通道号的任务类
 */
public class TextTask extends TaskBase {
    private String text = null;

    public TextTask(RenderTarget task, String text) {
        super(task, null, null);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
