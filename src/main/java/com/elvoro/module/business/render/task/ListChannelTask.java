/*
 * Marks a list task as live-view input: RenderStrategyFactory gives it an OblatixLiveView, while
 * its sibling TimeRangeListTask gets an OblatixPlayback.
 */
package com.elvoro.module.business.render.task;

import com.elvoro.module.business.playback.settings.LabeledPort;
import com.elvoro.module.business.playback.settings.ListModel;
import com.elvoro.module.business.playback.settings.PlayParams;
import com.elvoro.module.business.playback.settings.RenderTarget;

public class ListChannelTask extends ListTask {
    public ListChannelTask(RenderTarget task, PlayParams channel, LabeledPort options, ListModel listOptions) {
        super(task, channel, options, listOptions);
    }
}
