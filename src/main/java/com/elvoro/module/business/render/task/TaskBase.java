package com.elvoro.module.business.render.task;

import com.elvoro.module.business.playback.settings.PortBase;
import com.elvoro.module.business.playback.settings.RenderTarget;
import com.elvoro.module.business.playback.settings.TextOption;

/**
 * Common holder for a render target, its channel and options, plus a flag for hard decoding. The
 * channel and options may be null.
 */
public class TaskBase {
    // 播放任务
    private RenderTarget task = null;
    // 播放对象
    private TextOption channel = null;
    // 选项
    private PortBase options = null;
    // 任务是否已经启动
    private boolean hardDecode = false;

    public TaskBase(RenderTarget task, TextOption channel, PortBase options) {
        this.task = task;
        this.channel = channel;
        this.options = options;
    }

    public RenderTarget getTask() {
        return this.task;
    }

    /**
     * Only a flag kept here; the player reads it to pick hard or soft decoding.
     */
    public void setHardDecode(boolean hardDecode) {
        this.hardDecode = hardDecode;
    }

    public TextOption getChannel() {
        return channel;
    }

    public PortBase getOptions() {
        return options;
    }

    public boolean isHardDecode() {
        return hardDecode;
    }
}
