/*
 * Keeps a reference to the current window item, set through setCurrentWindowItem.
 */
package com.elvoro.view.contents.play.group.window;

public class WindowItemOthersTouch {

    private WindowItemView mWindowItemView = null;

    void setCurrentWindowItem (WindowItemView currentWindowItem) {
        mWindowItemView = currentWindowItem;
    }

    private void init () {
    }
}
