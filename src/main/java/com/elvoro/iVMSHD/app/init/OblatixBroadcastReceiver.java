/*
 * Handles two broadcast actions and ignores all others. An OAuth success action marks the Oblatix
 * account as logged in. A push message action is repackaged with the message text and a source
 * tag, then sent again through the application.
 */
package com.elvoro.iVMSHD.app.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvoro.core.constants.CloudMessageConstant;
import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.app.CustomApplication;
import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;

public class OblatixBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "OblatixBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// The receiver compares against literal action strings, so these must match exactly what
		// the sender broadcasts.
		if (action.equals("com.videogo.action.OAUTH_SUCCESS_ACTION")) {
			Z.log().i(TAG, "接收到登陆成功广播");
			OblatixAccountBusiness.getInstance().setLoginState(AccountManager.AccountState.OBLATIX_LOGIN);
		}else if (action.equals("com.oblatix.push.sdk.android.intent.action.MESSAGE")) {
			String message = intent.getStringExtra("message_extra");
			// Empty or missing message extras are dropped; others are rebroadcast tagged as OBLATIX
			// messages under the same action string.
			if (message != null && !message.equals("")) {
				Intent gcmIntent = new Intent(
						"com.oblatix.push.sdk.android.intent.action.MESSAGE");
				// Only the message text and the source tag are set; no other extras of the
				// incoming intent are copied to the new one.
				gcmIntent.putExtra(CloudMessageConstant.KEY_EXT, message);
				gcmIntent.putExtra(CloudMessageConstant.MESSAGE_FROM,
						CloudMessageConstant.OBLATIX_MESSAGE);
				CustomApplication.getInstance().sendBroadcast(gcmIntent);
			}
		} 
	}

}
