/*
 * Both hooks receive the PopView in question, so one callback can serve several pop views.
 */
package com.elvoro.view.common.pop.widget;

/**
 * Told when a PopView is about to appear and about to go, whether closed by its owner or by a tap
 * outside it.
 */
public interface PopViewCallback {

    void popViewWillShow(PopView popView);

    void popViewWillDismiss(PopView popView);
}
