/*
 * BaseViewHandler implements these by switching its root view between VISIBLE and GONE.
 */
package com.elvoro.core.base.view;

/**
 * View handler of a sub panel (bar, pop-up, list) that lives inside a screen and can be shown and
 * hidden on its own.
 */
public interface IOutBaseUIViewHandler {

    void show();

    void dismiss();

    boolean isShown();
}
