/*
 * A single-channel task with a start and end time, which RenderStrategyFactory plays through
 * PcPlayback. Times are copied in as milliseconds and copied out into new Calendars, so neither
 * the caller's objects nor the returned ones share state with the task.
 */
package com.elvoro.module.business.render.task;

import com.elvoro.module.business.playback.settings.CountedOption;
import com.elvoro.module.business.playback.settings.FrameConfig;
import com.elvoro.module.business.playback.settings.RenderTarget;

import java.util.Calendar;

/**
 * 带时间段的通道任务类
 */
public class TimeRangeTask extends ChannelTask {
    // 时间段
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar endTime = Calendar.getInstance();
    // 是否就绪
    private boolean ready = false;

    public TimeRangeTask(RenderTarget task, CountedOption channel, FrameConfig options, Calendar startTime, Calendar endTime) {
        super(task, channel, options);
        // Copying by instant drops the source Calendar's time zone. Start and end must be
        // non-null, and no order between them is enforced here.
        this.startTime.setTimeInMillis(startTime.getTimeInMillis());
        this.endTime.setTimeInMillis(endTime.getTimeInMillis());
    }

    public Calendar getStartTime() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(this.startTime.getTimeInMillis());
        return instance;
    }

    public Calendar getEndTime() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(this.endTime.getTimeInMillis());
        return instance;
    }

    public boolean isReady() {
        return ready;
    }
}
