/*
 * A loop receiver task that, when executed, tells every listener in the list that messages
 * changed; it returns false when built with a null list and true otherwise.
 */
package com.elvoro.module.message;

import com.elvoro.core.utils.loop.BaseLoopReceiver;
import com.elvoro.module.manager.api.MessageManager.MessageListener;

import java.util.ArrayList;

public class MessageUpdateReceiver extends BaseLoopReceiver {
	private ArrayList<MessageListener> managers = null;
	
	public MessageUpdateReceiver(ArrayList<MessageListener> managers) {
		this.managers = managers;
	}
	
	@Override
	public boolean execute() {
		if (managers == null) {
			return false;
		} else {
			for (MessageListener manager : managers) {
				manager.onMessageUpdate();
			}
			return true;
		}
	}
	
}
