/*
 * Reads app metadata from Z.app() on every call instead of caching it, so each getter needs the
 * application to be set up. Version name and code come from a package-info lookup that logs and
 * returns null when the app's own package is not found, and the getters turn that null into an
 * empty string or 0. Foreground state is worked out from the list of running processes.
 */
package com.elvoro.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.Locale;

/**
 * App information read from the package manager of the running application.
 */
class DefaultAppInfoManager implements AppInfoManager {

    @Override
    public String getAppPackageName() {
        return Z.app().getPackageName();
    }

    @Override
    public String getAppVersion() {
        PackageInfo info = getPackageInfo();
        // A missing package info and a null versionName both give an empty string, never null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @Override
    public String getAppName() {
        Context context = Z.app();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // loadLabel gives the manifest label, falling back to the package name when there is none.
        CharSequence label = applicationInfo.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    @Override
    public String getAppLocaleLanguage() {
        // The language of the JVM's default locale, for example "en", not a setting stored by this
        // app.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public int getCurVersionCode() {
        PackageInfo info = getPackageInfo();
        // A result of 0 means the lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * True when this app's process is the one the user is looking at.
     */
    @Override
    public boolean isTopActivity() {
        Context context = Z.app();
        // The fully qualified name is needed because this package has its own ActivityManager
        // type.
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<android.app.ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named after the package counts, and its importance must equal
            // IMPORTANCE_FOREGROUND exactly, so a process that is merely visible gives false.
            if (packageName.equals(process.processName)
                    && process.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private PackageInfo getPackageInfo() {
        Context context = Z.app();
        try {
            // Flags 0 request only the basic fields, which include versionName and versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Z.log().e("DefaultAppInfoManager", "package info not found", e);
            return null;
        }
    }
}
