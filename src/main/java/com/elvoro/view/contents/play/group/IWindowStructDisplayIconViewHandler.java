/*
 * Declares the status icons drawn on a window. Icons on each side are shown, hidden and queried by
 * the nested enum values, and the speed icon's text is set from PLAYBACK_SPEED.
 */
package com.elvoro.view.contents.play.group;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.outInter.enumeration.PLAYBACK_SPEED;

public interface IWindowStructDisplayIconViewHandler extends IOutBaseUIViewHandler {
    /**
     * Each side has its own enum, so a left-side method cannot be given a right-side icon.
     */
    public static enum ICON_LEFT_TYPE {RECORD, VOICE_TALK, ENLARGE}
    public static enum ICON_RIGHT_TYPE {PLAY_SPEED, PLAY_PAUSE}

    void showIconOnLeft(ICON_LEFT_TYPE iconType);
    void showIconOnRight(ICON_RIGHT_TYPE iconType);
    void hideIconOnLeft(ICON_LEFT_TYPE iconType);
    void hideIconOnRight(ICON_RIGHT_TYPE iconType);

    boolean isShownIconOnLeft(ICON_LEFT_TYPE iconType);

    void setPlaySpeedIconText(PLAYBACK_SPEED speed);
    boolean isShownIconOnRight(ICON_RIGHT_TYPE iconType);

    void flashWindowAndTakeSound();
}
