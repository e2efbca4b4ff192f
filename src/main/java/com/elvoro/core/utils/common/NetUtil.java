package com.elvoro.core.utils.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvoro.core.utils.Z;

/**
 * State of the network in use.
 */
public class NetUtil {

    NetUtil() {
    }

    /**
     * True when the active, connected network is a mobile one.
     */
    public boolean isMobile() {
        ConnectivityManager cm = (ConnectivityManager) Z.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
