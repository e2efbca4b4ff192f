package com.elvoro.core.base.view;

/**
 * Super type of the view handler of an activity screen.
 */
public interface IBaseActivityViewHandler {
}
