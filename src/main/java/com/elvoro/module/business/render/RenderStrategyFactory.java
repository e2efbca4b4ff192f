/*
 * Chooses the player for a render task by the task's concrete class and passes the task to that
 * player's constructor, so each task type maps to one PlayerControl implementation.
 */
package com.elvoro.module.business.render;

import com.elvoro.module.business.liveview.OblatixLiveView;
import com.elvoro.module.business.liveview.OblatixPlayback;
import com.elvoro.module.business.liveview.FilePlayer;
import com.elvoro.module.business.liveview.NetSdkLiveView;
import com.elvoro.module.business.liveview.PcPlayback;
import com.elvoro.module.business.liveview.PlayerControl;
import com.elvoro.module.business.render.task.ListChannelTask;
import com.elvoro.module.business.render.task.PlainChannelTask;
import com.elvoro.module.business.render.task.TaskBase;
import com.elvoro.module.business.render.task.TextTask;
import com.elvoro.module.business.render.task.TimeRangeListTask;
import com.elvoro.module.business.render.task.TimeRangeTask;

/**
 * create player control for the given task type
 */
public class RenderStrategyFactory {
    /**
     * The classes tested here are siblings, so the order of the tests does not change the result.
     * A null task, a bare ChannelTask or ListTask, or any other TaskBase yields null, which
     * callers must handle.
     */
    public static PlayerControl createRenderer(TaskBase task) {
        if ( task instanceof PlainChannelTask ) {
            return new NetSdkLiveView(task);
        } else if ( task instanceof TimeRangeTask ) {
            return new PcPlayback(task);
        } else if ( task instanceof TextTask ) {
            return new FilePlayer(task);
        } else if ( task instanceof ListChannelTask ) {
            return new OblatixLiveView(task);
        } else if ( task instanceof TimeRangeListTask ) {
            return new OblatixPlayback(task);
        } else {
            return null;
        }
    }
}
