/*
 * Gives the host app static setters and getters to call around push start-up: the setters write
 * the shared debug flag in Logger and the sender id in OblatixPushUtils, and the getters read the
 * push state, the GCM token and the app version. The client id callback is one static slot, so
 * assigning it again replaces the previous listener.
 */
package com.oblatix.push.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gcm.GCMRegistrar;
import com.oblatix.push.sdk.utils.Logger;
import com.oblatix.push.sdk.utils.OblatixPushUtils;

/**
 * Entry points of the push SDK used by the host app: debug output, the GCM sender id, and the values
 * sent when the client registers for a client id.
 */
public class OblatixPushSDK {

    private static final String TAG = "OblatixPushSDK";

    /**
     * Told the client id each time registration finds or gets one (OblatixPushUtils.registClientId).
     */
    public static ClientIdCallBack mClientIdCallBack;

    public interface ClientIdCallBack {
        void clientId(String clientId);
    }

    public static void setDeBug(boolean isDebug) {
        Logger.DEBUG = isDebug;
    }

    /**
     * The sender id GCMSDKIntentService registers with and GCMIntentService matches messages
     * against.
     */
    public static void setSendId(String sendId) {
        OblatixPushUtils.GCM_SEND_ID = sendId;
        // The sender id is logged only when debug output was turned on before this call.
        Logger.d(TAG, "setSendId sendId = " + sendId);
    }

    public static boolean isStartPush(Context context) {
        return OblatixPushUtils.getStartPush(context);
    }

    /**
     * The GCM registration id when pushes come through GCM; empty when they come through MQTT.
     */
    public static String getToken(Context context) {
        // When MQTT carries pushes there is no GCM token, so the empty string is returned without
        // asking GCMRegistrar.
        if (!OblatixPushUtils.isUseGCM(context)) {
            return "";
        }
        String regId = GCMRegistrar.getRegistrationId(context);
        // A null from GCMRegistrar is also mapped to the empty string, so callers never get null
        // from this method.
        return regId == null ? "" : regId;
    }

    /**
     * Version name of the host app, sent with the client id request.
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Both a missing package and a null versionName end here with the empty string.
        return "";
    }
}
