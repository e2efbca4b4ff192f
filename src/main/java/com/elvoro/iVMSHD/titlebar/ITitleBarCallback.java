/*
 * No-argument callback that TitleBarPresenter runs on a title button click.
 */
package com.elvoro.iVMSHD.titlebar;

public interface ITitleBarCallback {
	public void update();
}
