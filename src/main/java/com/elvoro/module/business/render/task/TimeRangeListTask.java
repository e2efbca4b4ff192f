/*
 * A list task with a start and end time, played by OblatixPlayback. The times are copied in as
 * milliseconds and each getter returns a fresh Calendar, so changing a caller's Calendar never
 * changes the task's range.
 */
package com.elvoro.module.business.render.task;

import com.elvoro.module.business.playback.settings.LabeledPort;
import com.elvoro.module.business.playback.settings.ListModel;
import com.elvoro.module.business.playback.settings.PlayParams;
import com.elvoro.module.business.playback.settings.RenderTarget;

import java.util.Calendar;

/**
 * 带时间段的列表任务类
 */
public class TimeRangeListTask extends ListTask {
    // 时间段
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar endTime = Calendar.getInstance();

    public TimeRangeListTask(RenderTarget task, PlayParams channel, LabeledPort options, ListModel listOptions, Calendar startTime,
                     Calendar endTime) {
        super(task, channel, options, listOptions);
        // Only the instant is copied, so the stored Calendar keeps the default time zone; a null
        // argument throws here.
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
}
