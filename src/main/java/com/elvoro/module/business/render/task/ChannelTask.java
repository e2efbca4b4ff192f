/*
 * A task for one channel whose channel and options are narrowed to CountedOption and FrameConfig.
 * The overriding getters return the same stored objects, only with the narrower types.
 */
package com.elvoro.module.business.render.task;

import com.elvoro.module.business.playback.settings.CountedOption;
import com.elvoro.module.business.playback.settings.FrameConfig;
import com.elvoro.module.business.playback.settings.PortBase;
import com.elvoro.module.business.playback.settings.RenderTarget;
import com.elvoro.module.business.playback.settings.TextOption;

/**
 * 指定通道的任务类
 */
public class ChannelTask extends TaskBase {
    public ChannelTask(RenderTarget task, TextOption channel, PortBase options) {
        super(task, channel, options);
    }

    /**
     * 返回通道标识
     */
    @Override
    public TextOption getChannel() {
        return getChannelSpec();
    }

    @Override
    public PortBase getOptions() {
        return getOptionsSpec();
    }

    public CountedOption getChannelSpec() {
        // The constructor accepts any TextOption, so a channel that is not a CountedOption fails
        // here with ClassCastException; null passes through.
        return (CountedOption)super.getChannel();
    }

    public FrameConfig getOptionsSpec() {
        return (FrameConfig)super.getOptions();
    }
}
