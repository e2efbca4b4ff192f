package com.elvoro.core.base.view;

/**
 * Super type of the view handler of a fragment screen.
 */
public interface IBaseFragmentViewHandler {
}
