/*
 * A loop receiver task that, when executed, passes one stored error code to every listener in the
 * list in order; execute reports false only when no list was supplied, and true even for an empty
 * list.
 */
package com.elvoro.module.message;

import com.elvoro.core.utils.loop.BaseLoopReceiver;
import com.elvoro.module.manager.api.MessageManager.MessageListener;

import java.util.ArrayList;

public class ErrorMessageUpdater extends BaseLoopReceiver {
	private ArrayList<MessageListener> managers = null;
	private int errorCode;
	
	public ErrorMessageUpdater(ArrayList<MessageListener> managers, int errCode) {
		this.managers = managers;
		errorCode = errCode;
	}
	
	@Override
	public boolean execute() {
		if (managers == null) {
			return false;
		} else {
			for (MessageListener manager : managers) {
				manager.updateErrorMessage(errorCode);
			}
			return true;
		}
	}
	
}
