/*
 * Routes incoming device alerts either to the in-app message list, when the app is in the
 * foreground, or to a system notification otherwise. Three broadcast actions are handled: this
 * receiver's own message action, a registration-error action that may show a toast, and a push SDK
 * message that is processed only while logged into the OBLATIX account. Any exception raised while
 * handling is printed and swallowed, so a malformed intent does not crash the receiver.
 */
package com.elvoro.iVMSHD.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.Notifier;
import com.elvoro.module.business.api.AccountManager;
import com.elvoro.module.business.cloudmessage.CloudMessageParser;
import com.elvoro.module.business.oblatix.OblatixAccountBusiness;
import com.elvoro.module.entity.Device;
import com.elvoro.module.message.CloudMessageManager;
import com.elvoro.view.common.CustomToast;

import java.util.Locale;

public class CloudMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if ("com.elvoro.iVMSHD.app.receiver.CloudMessageReceiver".equals(action)) {
                // Intents that yield no device are ignored.
                Device device = CloudMessageParser.getInstance().parseDeviceFromIntent(context, intent);
                if (null != device) {
                    if (Z.appInfo().isTopActivity()) {
                        CloudMessageManager.getInstance().addMessage(device);
                    } else {
                        Notifier.getInstance().nofity(device);
                    }
                }
            } else if ("com.elvoro.iVMSHD.app.receiver.ERROR_INFO".equals(action)) {
                // If the extra is absent, the uppercase call fails and the exception is caught
                // below.
                String error = intent.getStringExtra("get_registerid_error");
                // Uppercasing makes the match case-insensitive, so "account_missing" also shows
                // the toast.
                if ("ACCOUNT_MISSING"
                        .equals(error.toUpperCase(Locale.getDefault()))) {
                    CustomToast.showShort(R.string.kNeedGMailAccount);
                }
            } else if ("com.oblatix.push.sdk.android.intent.action.MESSAGE".equals(action)) {
                // Push messages that arrive in any other login state are dropped without being
                // parsed.
                if (OblatixAccountBusiness.getInstance().getLoginState().equals(AccountManager.AccountState.OBLATIX_LOGIN)) {
                    // This action uses resolveDeviceFromIntent rather than the parser used by the
                    // first action.
                    Device device = CloudMessageParser.getInstance().resolveDeviceFromIntent(context, intent);
                    if (null != device) {
                        if (Z.appInfo().isTopActivity()) {
                            CloudMessageManager.getInstance().addMessage(device);
                        } else {
                            Notifier.getInstance().nofity(device);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
