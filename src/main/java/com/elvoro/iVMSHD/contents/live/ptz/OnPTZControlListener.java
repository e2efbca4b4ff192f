/*
 * Callback that tells the UI whether the auto button shows selected.
 */
package com.elvoro.iVMSHD.contents.live.ptz;

public interface OnPTZControlListener {
	public void showAutoButtonSelected(boolean isSelected);
}
