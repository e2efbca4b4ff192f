/*
 * Declares what the play screens may do with the bottom tool bar. They can set each button's
 * image, enabled state and selected state, and take clicks through one listener. They can also
 * open and close the pop-ups of buttons that have one, and reach the handlers behind those
 * pop-ups.
 */
package com.elvoro.view.contents.play.toolbar;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.contents.play.group.IWindowGroupViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.alarm.IAlarmOutPopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.favor.COLLECT_TYPE;
import com.elvoro.view.contents.play.toolbar.pop.favor.ICollectFavouritePopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.quality.IPicQualityPopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.scale.IWindowScalePopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.screen.IScreenCountPopViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.voice.IVoicePopViewHandler;
import com.elvoro.view.contents.play.toolbar.widget.TOOLBAR_ACTION_ENUM;

/**
 * The bottom tool bar of the play screens: its buttons, their states and the pop-ups opened from
 * them.
 */
public interface IToolBarViewHandler extends IOutBaseUIViewHandler {

    /**
     * Shows the image of the button that belongs to index, e.g. a WINDOW_MODE_ENUM ordinal for
     * SCREEN_MODE.
     */
    void setToolBarActionImage(TOOLBAR_ACTION_ENUM action, int index);

    void setToolbarActionEnable(TOOLBAR_ACTION_ENUM action, boolean enable);

    void setToolbarActionSelected(TOOLBAR_ACTION_ENUM action, boolean isSelected);

    /**
     * Reads the selected state back from the button of action.
     */
    boolean getToolbarActionSelectedState(TOOLBAR_ACTION_ENUM action);

    void setToolbarListeners(OnItemClickListener listener);

    /**
     * Opens the pop-up of the action at its button; actions without a pop-up are ignored.
     */
    void showToolbarPopView(TOOLBAR_ACTION_ENUM action);

    /**
     * Closes the pop-up of action; actions without a pop-up are ignored.
     */
    void hideToolbarPopView(TOOLBAR_ACTION_ENUM action);

    /**
     * Shows what was saved flying from the windows to the favourite button.
     */
    void startCollectAnimation(COLLECT_TYPE type, IWindowGroupViewHandler windowGroupViewHandler);

    /**
     * Each of these getters returns the handler that runs the content of one pop-up, so callers
     * can feed it data or listen to it.
     */
    IScreenCountPopViewHandler getScreenCountPopViewHandler();

    IWindowScalePopViewHandler getWindowScalePopViewHandler();

    IPicQualityPopViewHandler getPicQualityPopViewHandler();

    IVoicePopViewHandler getVoicePopViewHandler();

    ICollectFavouritePopViewHandler getCollectFavouritePopViewHandler();

    IAlarmOutPopViewHandler getAlarmOutPopViewHandler();

    /**
     * Receives the action of the button that was tapped.
     */
    interface OnItemClickListener {
        void onItemClick(TOOLBAR_ACTION_ENUM action);
    }
}
