/*
 * Adds a list model and a visibility flag to the base task, with the channel typed as PlayParams
 * and the options as LabeledPort. The constructor accepts only those types, so the casts in the
 * narrowing getters hold for any task built through it.
 */
package com.elvoro.module.business.render.task;

import com.elvoro.module.business.playback.settings.LabeledPort;
import com.elvoro.module.business.playback.settings.ListModel;
import com.elvoro.module.business.playback.settings.PlayParams;
import com.elvoro.module.business.playback.settings.PortBase;
import com.elvoro.module.business.playback.settings.RenderTarget;
import com.elvoro.module.business.playback.settings.TextOption;

/**
 * 带列表选项的任务类
 */
public class ListTask extends TaskBase {
    // list options
    private ListModel listOptions = null;
    // 该任务是否可见
    private boolean visible = true;

    public ListTask(RenderTarget task, PlayParams channel, LabeledPort options, ListModel listOptions) {
        super(task, channel, options);
        // Stored as given, so it may be null.
        this.listOptions = listOptions;
    }

    /**
     * 返回通道标识
     */
    @Override
    public TextOption getChannel() {
        return getChannelSpec();
    }

    /**
     * The flag starts true and is only stored here; nothing in this class acts on it.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public PortBase getOptions() {
        return getOptionsSpec();
    }

    public PlayParams getChannelSpec() {
        return (PlayParams)super.getChannel();
    }

    public LabeledPort getOptionsSpec() {
        return (LabeledPort)super.getOptions();
    }

    public ListModel getListOptions() {
        return listOptions;
    }

    public boolean isVisible() {
        return visible;
    }
}
