/*
 * A channel task without a time range, which RenderStrategyFactory turns into a NetSdkLiveView;
 * its constructor fixes the channel and options types.
 */
package com.elvoro.module.business.render.task;

import com.elvoro.module.business.playback.settings.CountedOption;
import com.elvoro.module.business.playback.settings.FrameConfig;
import com.elvoro.module.business.playback.settings.RenderTarget;

/**
 * 普通的通道任务
 */
public class PlainChannelTask extends ChannelTask {
    public PlainChannelTask(RenderTarget task, CountedOption channel, FrameConfig options) {
        super(task, channel, options);
    }
}
