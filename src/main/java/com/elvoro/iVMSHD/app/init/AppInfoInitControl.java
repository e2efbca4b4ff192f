/*
 * Exposes app-level facts used at startup: the launcher icon as a Bitmap, the current locale
 * string, a theme colour as hex, and whether a local config exists. It also holds three flags
 * (install, update, process running) that callers set and read back. The class itself never
 * changes these flags, since init() does nothing.
 */
package com.elvoro.iVMSHD.app.init;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvoro.storage.DatabaseManager;
import com.elvoro.iVMSHD.R;

public class AppInfoInitControl {

	private Context mContext = null;

	private boolean mIsUpdate = false;
	private boolean mIsInstall = false;
	private boolean mIsProgressRunning = false;

	public AppInfoInitControl(Context context) {
		mContext = context;
		init();
	}

	private void init() {

	}

	public Bitmap getAppIcon() {
		return BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.app_icon);
	}

	public String getAppLocaleLanguage() {
		return mContext.getResources().getConfiguration().locale
				.toString();
	}

	public String getAppSkin() {
		// The mask drops the alpha byte so only RGB remains; e.g. 0xFFCC0000 & 0x00FFFFFF gives
		// 0xCC0000, printed "cc0000". toHexString omits leading zeros, so pure green 0xFF00FF00
		// prints "ff00", not "00ff00".
		return Integer.toHexString(mContext.getResources()
				.getColor(R.color.main_red_color) & 0x00FFFFFF);
	}
	
	public boolean isInstall() {
		return mIsInstall;
	}

	public boolean isPorcessRunning() {
		return mIsProgressRunning;
	}

	public boolean isSetPassword() {

		// Any non-null local config counts as a set password; the config's content is not
		// inspected.
		if (null == DatabaseManager.getInstance().getLocalConfig()) {
			return false;
		} else {
			return true;
		}

	}

	public boolean isUpdate() {
		return mIsUpdate;
	}

	public void setIsInstall(boolean isInstall) {
		mIsInstall = isInstall;
	}

	public void setIsUpdate(boolean isUpdate) {
		mIsUpdate = isUpdate;
	}

	public void setProcessRunning(boolean isOpen) {
		mIsProgressRunning = isOpen;
	}

}
