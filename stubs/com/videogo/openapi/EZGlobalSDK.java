/*
 * Stand-in for the cloud SDK (overseas flavour), written from the app's calls (not the maker's code).
 * The shared work is in CloudSdk; this adds the static set-up calls, the login page that takes an area, and the
 * area list of this flavour.
 */
package com.videogo.openapi;

import android.app.Application;

import com.videogo.openapi.bean.EZAreaInfo;

import java.util.ArrayList;
import java.util.List;

public class EZGlobalSDK extends CloudSdk {
    private static final String VERSION = "1.0.0-global-standin";
    private static final Instance<EZGlobalSDK> instance = new Instance<>();
    private int areaId = -1;

    private EZGlobalSDK(Application application, String appKey, String clientType) {
        super(application, appKey, clientType);
    }

    public static String getVersion() {
        return VERSION;
    }

    public static boolean initLib(Application application, String appKey, String clientType) {
        return instance.init(() -> new EZGlobalSDK(application, appKey, clientType));
    }

    public static void finiLib() {
        instance.fini();
    }

    /** null before initLib and after finiLib. */
    public static EZGlobalSDK getInstance() {
        return instance.get();
    }

    /** The login page signs in to the given area. */
    public void openLoginPage(int areaId) {
        this.areaId = areaId;
        log("login page for area " + areaId);
        signInThroughLoginPage();
    }

    /** The simulated service runs a single area, so there is none to choose from. */
    public List<EZAreaInfo> getAreaList() {
        return new ArrayList<>();
    }

    private String getHTTPPublicParam(String name) {
        if ("areaId".equals(name)) {
            return String.valueOf(areaId);
        }
        return publicParam(name);
    }
}
