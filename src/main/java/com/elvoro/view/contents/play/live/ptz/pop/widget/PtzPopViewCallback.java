/*
 * Receives the show and dismiss notices that PtzPopView forwards, naming the pop.
 */
package com.elvoro.view.contents.play.live.ptz.pop.widget;

/**
 * Told when a PTZ pop is about to appear and about to go.
 */
public interface PtzPopViewCallback {

    void popViewWillShow(PtzPopView popView);

    void popViewWillDismiss(PtzPopView popView);
}
