/*
 * Declares queries about the running app: package name, version, name, locale language, version
 * code and a top-activity check.
 */
package com.elvoro.core.utils;

public interface AppInfoManager {
	String getAppPackageName();

	String getAppVersion();

	String getAppName();

	String getAppLocaleLanguage();

	/**
	 * @return curVersionCode
	 */
	int getCurVersionCode();

	public boolean isTopActivity();
}
